/*
 * Shows the coupon list. Creating the view sends an MC05 request, and onSuccess passes the
 * returned card list to updateCouponList, which sorts it, appends entries built from
 * HomeActivity.parkingCouponDetails, toggles the empty view and refreshes the adapter. An MC02
 * success instead sends a broadcast and shows a notice dialog. startPayment and onActivityResult
 * route payment either through a fingerprint screen (request code 1001) or straight to
 * PaymentAuthFragment. countSaleCoupons is a static count over HomeActivity.cardList.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.ECoupon;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC02;
import com.talnolix.mcard.network.protocol.MC05;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

//쿠폰박스(사용가능) 리스트

public class CouponFragment extends NetworkFragment{
    private View emptyView;
    private ListView couponListView;
    /**
     * Created in onCreateView and then only cleared and refilled in place by updateCouponList, so
     * the same list object stays in use.
     */
    ArrayList<AbstractCardData> cardList;
    private CouponListAdapter couponAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);

        // Created before the request is sent so that updateCouponList has a list to refill.
        cardList = new ArrayList<AbstractCardData>();

        couponAdapter = new CouponListAdapter(this);
        emptyView = view.findViewById(R.id.tvEmpty);//쿠폰 리스트가 없을때 빈화면
        couponListView = (ListView) view.findViewById(R.id.lvCoupon);//쿠폰리스트뷰
        couponListView.setAdapter(couponAdapter);

        View ivGuide = view.findViewById(R.id.ivGuide);
        ivGuide.setOnClickListener(new MenuClickListener(this));
        // The list is requested each time the view is created, not in onResume.
        requestCouponList();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    final void requestCouponList(){//MC05 프로토콜
        // Passes the customer number from preferences and the fixed arguments 60 and 2 as they
        // are; the reply arrives through onSuccess.
        MC05 p = new MC05(networkProcessor, Preference.getCustNo(getActivity()), 60, 2);
        request(p);
    }

    private void updateCouponList(ArrayList<AbstractCardData> list)
    {
        // Clearing before copying makes each response replace the list rather than add to it.
        cardList.clear();
        cardList.addAll(list);

        // Only the server cards are sorted; parking entries are appended afterwards, so they stay
        // at the end in their source order.
        Collections.sort(cardList, new CardTypeComparator(this));// 쿠폰 정렬

        // 퀵쿠폰 추가
        if(HomeActivity.parkingCouponDetails != null)
        {
            // Each parking detail becomes an ECoupon whose number is its index as text, e.g. the
            // third entry gets "2".
            for(int i=0; i<HomeActivity.parkingCouponDetails.size(); i++)
            {
                ECoupon ecoupon = new ECoupon();
                ecoupon.setGubun(BarcodeEncoder.decodeString(""));
                ecoupon.setName(HomeActivity.parkingCouponDetails.get(i).getName());
                ecoupon.setExpDt(HomeActivity.parkingCouponDetails.get(i).getUseAvailableTime());
                ecoupon.setNumber("" + i);
                ecoupon.setCondition(HomeActivity.parkingCouponDetails.get(i).getAvailableTime());

                // The check runs after the ECoupon is built, and i still advances for skipped
                // entries, so the numbers of kept entries can have gaps, e.g. "0" and "2".
                if(HomeActivity.parkingCouponDetails.get(i).getForceYn().equalsIgnoreCase(BroadcastActions.decodeString(""))) continue;

                cardList.add(ecoupon);
            }
        }

        // This is decided after parking entries are added, so a list holding only parking coupons
        // still hides the empty view.
        if (cardList.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);

        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(IProtocol protocol)
    {
        super.onSuccess(protocol);

        // Only MC05 and MC02 get extra handling; any other protocol only reaches super.onSuccess.
        if (protocol instanceof MC05) {
            MC05 p = (MC05) protocol;
            updateCouponList(p.getReceiveData().cardList);
        }
        else if (protocol instanceof MC02) {
            // After an MC02 success a broadcast is sent first, and then the notice appears with
            // ConfirmDialogListener2 as its click handler.
            getActivity().sendBroadcast(new Intent(BarcodeEncoder.decodeString("")));
            HDialog.showNotice(getActivity(), R.string.dialog_desc_coupon_transfer_success, new ConfirmDialogListener2(this));
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException exception)
    {
        super.onError(protocol, exception);
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.title_07;
    }

    // 유틸리티 메소드, 상시 할인이 아닌 쿠폰 개수 확인
    public static int countSaleCoupons() {
        // Counts cards of type 4 or 8 whose isAlwaysSale is false, e.g. type-4 and type-8 coupons
        // with the flags false and true, plus a type-1 card, give 1. Returns 0 when
        // HomeActivity.cardList is null.
        int count = 0;
        List<AbstractCardData> cardList = HomeActivity.cardList;
        if (cardList != null) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, -7);
            for (AbstractCardData card : HomeActivity.cardList) {
                // Only types 4 and 8 are cast to ECoupon; other types match no case and are not
                // counted.
                switch(card.getCardType()) {
                    case 4:
                    case 8:
                        ECoupon coupon = (ECoupon) card;
                        if (!coupon.isAlwaysSale())
                        {
                            count++;
                        }
                        break;
                }
            }
        }
        return count;
    }

    public void startPayment(){
        // With no owner card nothing happens; otherwise the fingerprint preference chooses the
        // route.
        if( HomeActivity.getOwnerCard() != null ){
            if (Preference.getFingerprint(getActivity()))
            {//지문 인증 사용시 지문 인증 화면으로
                Intent intent = new Intent(getActivity(), FingerPrintAuthActivity.class);
                intent.putExtra(BroadcastActions.decodeString(""), BarcodeEncoder.decodeString(""));
                // The result returns to onActivityResult under request code 1001.
                startActivityForResult(intent, 1001);
            }
            else
            {
                Context context = getActivity();
                PaymentAuthFragment.startWithCard(context, HomeActivity.getOwnerCard());
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // RESULT_OK does nothing here; any other result code, including a cancel, opens
                // PaymentAuthFragment with the owner card.
                if (resultCode == getActivity().RESULT_OK) {
                    //donothing
                }
                else {
                    int fpcount = data.getIntExtra(BroadcastActions.decodeString(""), 0);
                    PaymentAuthFragment.startWithCard((Context) getActivity(), HomeActivity.getOwnerCard());
                }
                break;
        }
    }

    public void isTrackClassName(String clsName)
    {
        // Opens OfflinePaymentFragment in an HFragmentActivity, passing clsName in the extras
        // bundle and the menu flags true, true, false.
        Bundle extras = new Bundle();
        extras.putString(BarcodeEncoder.decodeString(""), clsName);
        HFragmentActivity.startFragmentActivity(getActivity(), OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), extras);
    }
}
