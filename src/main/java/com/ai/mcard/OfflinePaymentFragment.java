/*
 * Shows the offline payment screen: the card number from the fragment arguments is drawn as a
 * barcode, a QR code and text, with tabs that switch between barcode, QR and NFC views, plus a
 * summary of the user's benefits and a horizontal coupon list. onCreateView finds the views, fills
 * benefitItems from HomeActivity.cardList, draws the codes, starts a CountdownTimer and sends an
 * MC15 request. onSuccess turns that request's result into coupons, and the timer callbacks update
 * the remaining time and end the screen. Brightness is forced to full while the screen is resumed
 * and restored from savedBrightness on pause and on view teardown.
 */
package com.ai.mcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.ECoupon;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC15;
import com.talnolix.mcard.ui.DrawSignView;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class OfflinePaymentFragment extends NetworkFragment implements View.OnClickListener,TimerCallback {
    public Bundle arguments;
    public TextView[] paymentTabs;
    public TextView descView;
    public TextView codeView;
    public TextView qrCodeView;
    public TextView timeView;
    public ImageView signImageView;
    public boolean hasGift;
    public boolean nfcSupported;
    public View qrLayout;
    public ImageView qrImageView;
    public View nfcLayout;
    public View rootView;
    public View giftLayout;
    public View listLayout;
    public ImageView barcodeImageView;
    /**
     * Started in onCreateView with 180, it reports each tick and its end to this fragment through
     * TimerCallback and is stopped in onDestroyView.
     */
    public CountdownTimer countdownTimer;

    public TextView custNoView;
    public TextView custNoView01;
    public String cardNumber;
    /**
     * Set to false when the view is created and to true in onFinished.
     */
    public boolean timerExpired;
    public String timerLabel;
    /**
     * Holds at most one Item per benefit kind that has at least one name; it is built by
     * loadBenefits and shown through the BenefitAdapter.
     */
    public ArrayList<Item> benefitItems;
    public ListView benefitListView;
    private RecyclerView couponListView;
    private CouponListAdapter2 couponAdapter;
    /**
     * Filled only in onSuccess from MC15 results. Entries are appended, so a later response adds
     * to the list rather than replacing it.
     */
    public ArrayList<com.talnolix.mcard.network.data.MobileSCoupon> coupons = new ArrayList<>();
    public TextView couponDesc0View;
    public TextView couponDesc1View;
    public TextView couponDesc2View;
    public TextView couponDesc3View;

    JSONObject cardJson;
    String paymentType;
    String barcodeValue;
    String responseBody;
    URL imageUrl;
    private int state;

    private WindowManager.LayoutParams windowParams;
    /**
     * Window brightness captured in onResume before it is forced to 1.0, then written back in
     * onPause and onDestroyView.
     */
    private float savedBrightness;
    private int maxBrightness = 255;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_offline, container, false);
        // The window's attribute object is kept, so the brightness code changes and reapplies this
        // same instance.
        windowParams = getActivity().getWindow().getAttributes();

        // The list must exist before loadBenefits, which adds to it, and before the BenefitAdapter
        // is built from this fragment.
        benefitItems = new ArrayList<>();
        loadBenefits();
        benefitListView = (ListView) rootView.findViewById(R.id.lvBenefit);
        BenefitAdapter adapter = new BenefitAdapter(OfflinePaymentFragment.this);
        benefitListView.setAdapter(adapter);
        timerLabel = getResources().getString(R.string.label_pay_timer);

        // The order of this array sets each tab's index (0 barcode, 1 QR, 2 NFC), and that index
        // is stored as the button's tag for onClick to pass to selectTab.
        int[] tabIds = {
                R.id.btnBarcode,
                R.id.btnQR,
                R.id.btnNFC
        };
        paymentTabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            paymentTabs[i] = (TextView) rootView.findViewById(tabIds[i]);
            paymentTabs[i].setTag(i);
            paymentTabs[i].setOnClickListener(this);
        }

        // NFC support is queried once here and cached in nfcSupported for selectTab; below
        // Gingerbread it is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            nfcSupported = getActivity().getPackageManager().hasSystemFeature(
                    BarcodeEncoder.decodeString(""));
        } else {
            nfcSupported = false;
        }

        giftLayout = rootView.findViewById(R.id.ll_gift);
        listLayout = rootView.findViewById(R.id.ll_list);
        signImageView = (ImageView) rootView.findViewById(R.id.v_sign);
        barcodeImageView = (ImageView) rootView.findViewById(R.id.ivBarcode);
        qrLayout = rootView.findViewById(R.id.llQR);
        qrImageView = (ImageView) rootView.findViewById(R.id.ivQR);
        nfcLayout = rootView.findViewById(R.id.llNFC);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        codeView = (TextView) rootView.findViewById(R.id.tv_code);
        qrCodeView = (TextView) rootView.findViewById(R.id.tvQRCode);
        custNoView = (TextView) rootView.findViewById(R.id.tvCustNo);
        // Both customer-number views show the preference value after StringUtils.shiftFirstChar.
        custNoView.setText(StringUtils.shiftFirstChar(Preference.getCustNo(getActivity())));
        custNoView01 = (TextView) rootView.findViewById(R.id.tvCustNo01);
        custNoView01.setText(StringUtils.shiftFirstChar(Preference.getCustNo(getActivity())));

        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        couponListView = (RecyclerView) rootView.findViewById(R.id.listCoupon);
        couponDesc0View = (TextView) rootView.findViewById(R.id.tvCouponDesc0);
        couponDesc1View = (TextView) rootView.findViewById(R.id.tvCouponDesc1);
        couponDesc2View = (TextView) rootView.findViewById(R.id.tvCouponDesc2);
        couponDesc3View = (TextView) rootView.findViewById(R.id.tvCouponDesc3);

        // loadCardInfo must run after the lookups above, because it sets the visibility, text and
        // images of the gift, list, code, signature, barcode and QR views.
        loadCardInfo();

        countdownTimer = new CountdownTimer(getActivity());
        countdownTimer.setListener(this);
        // onFinishedAt splits the remaining value into minutes and seconds, so a start of 180
        // first reads as 3 minutes 0 seconds.
        countdownTimer.start2(180L);

        timerExpired = false;

        onReady();

        requestCoupons();

        if(coupons.size() ==0) {
            rootView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
        }else {
            rootView.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        couponAdapter = new CouponListAdapter2(this, getActivity());
        couponListView.setLayoutManager(layoutManager);
        couponListView.setAdapter(couponAdapter);
        couponAdapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current brightness is saved before 1.0, the window maximum, overrides it, so onPause
        // can put it back; the screen view is also reported to analytics on every resume.
        savedBrightness = windowParams.screenBrightness;
        windowParams.screenBrightness = 1.0f;
        getActivity().getWindow().setAttributes(windowParams);
        logPayScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        windowParams.screenBrightness = savedBrightness;
        getActivity().getWindow().setAttributes(windowParams);
    }

    /**
     * Builds at most three summary rows: e-coupons (card type 4), mobile S-coupons (type 8) and
     * registered memberships (type 2). Each label joins the trimmed names of the matching cards
     * with a separator between names.
     */
    public void loadBenefits() {
        ArrayList<AbstractCardData> data = new ArrayList<>();
        // With no cards, benefitItems stays empty and no rows are shown.
        if (HomeActivity.cardList == null || HomeActivity.cardList.size() < 1) {
            return;
        }
        data.addAll(HomeActivity.cardList);

        Item recentEcouponItem = new Item(OfflinePaymentFragment.this);
        // position holds a string resource ID for the benefit kind, not a list index.
        recentEcouponItem.position = R.string.benefit_type_ecoupon;
        Item recentSCouponItem = new Item(OfflinePaymentFragment.this);
        recentSCouponItem.position = R.string.benefit_type_mobile_scoupon;
        Item recentMembershipItem = new Item(OfflinePaymentFragment.this);
        recentMembershipItem.position = R.string.benefit_type_membership;

        for (int i = 0; i < data.size(); i++) {
            AbstractCardData cardData = data.get(i);
            // Other card types are ignored. For example, two e-coupons named A and B give one
            // e-coupon row labelled A, then the separator, then B.
            switch (cardData.getCardType()) {
                case 4:
                    ECoupon tmpEcoupon = (ECoupon) cardData;
                    if (recentEcouponItem.label.length() > 0) {
                        recentEcouponItem.label += BaseItem.decodeString("");
                    }
                    recentEcouponItem.label += tmpEcoupon.getName().trim();
                    break;
                case 8:
                    MobileSCoupon tmpSCoupon = (MobileSCoupon) cardData;
                    if (recentSCouponItem.label.length() > 0) {
                        recentSCouponItem.label += BarcodeEncoder.decodeString("");
                    }
                    recentSCouponItem.label += tmpSCoupon.getName().trim();
                    break;
                case 2:
                    Membership tmpMembership = (Membership) cardData;
                    // Memberships that are not registered are left out of the label.
                    if (tmpMembership.isRegister()) {
                        if (recentMembershipItem.label.length() > 0) {
                            recentMembershipItem.label += BaseItem.decodeString("");
                        }
                        recentMembershipItem.label += tmpMembership.getName().trim();
                    }
                    break;
            }
        }
        // Rows are added in the fixed order e-coupon, S-coupon, membership, and only when their
        // label is non-empty.
        if (recentEcouponItem.label.length() > 0) {
            benefitItems.add(recentEcouponItem);
        }
        if (recentSCouponItem.label.length() > 0) {
            benefitItems.add(recentSCouponItem);
        }
        if (recentMembershipItem.label.length() > 0) {
            benefitItems.add(recentMembershipItem);
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown restores brightness, clears the used-NFC preference, stops the timer and sends
        // a broadcast, all before the base class tears down the view.
        windowParams.screenBrightness = savedBrightness;
        getActivity().getWindow().setAttributes(windowParams);
        Preference.setUsedNFC(getActivity(), false);
        countdownTimer.stop();
        getActivity().sendBroadcast(new Intent(BarcodeEncoder.decodeString("")));
        super.onDestroyView();
    }

    @Override
    public void onFinishedAt(long secondsUntilFinished) {
        // Integer division already floors, so 125 seconds gives 2 minutes and 5 seconds. The text
        // is updated on the UI thread by FormatTextRunnable2 and skipped when the fragment has no
        // activity.
        int minutes = (int) Math.floor(secondsUntilFinished / 60);
        int seconds = (int) secondsUntilFinished % 60;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new FormatTextRunnable2(this, minutes, seconds));
        }
    }

    @Override
    public void onFinished() {
        // Marks the timer as expired, finishes any activity that was started for result with
        // request code 1001, then runs PaymentTimeoutRunnable on the UI thread.
        timerExpired = true;
        getActivity().finishActivity(1001);
        getActivity().runOnUiThread(new PaymentTimeoutRunnable(this));
    }

    public void loadCardInfo() {
        // Requires the fragment to have been created with an arguments bundle, since the card
        // number and gift flag are read from it directly.
        arguments = getArguments();

        cardNumber = arguments.getString(BaseItem.decodeString(""));
        // A missing gift flag defaults to false, which shows the list layout and hides the gift
        // layout.
        hasGift = arguments.getBoolean(BarcodeEncoder.decodeString(""), false);

        // 기프트 모드 setting
        if (hasGift) {
            giftLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }

        // 카드번호 setting
        String formattedCardNumber = Utils.getFormattedCardNumber(BaseItem.decodeString(""), cardNumber);
        // The same formatted number is shown under the barcode and on the QR tab.
        codeView.setText(formattedCardNumber);
        qrCodeView.setText(formattedCardNumber);

        // 서명 이미지 setting
        signImageView.setImageBitmap(DrawSignView.loadImage(getActivity()));

        // barcode
        try {
            // Both codes encode the raw card number, not the formatted text. The barcode takes its
            // format from SessionManager.barcodeFormat and its size from dimension resources.
            Bitmap barcode = BarcodeEncoder.encodeAsBitmap(
                    SessionManager.barcodeFormat, cardNumber,
                    (int) getResources().getDimension(R.dimen.pay_barcode_width),
                    (int) getResources().getDimension(R.dimen.pay_barcode_height));
            barcodeImageView.setImageBitmap(barcode);
            // A tap on either code goes to a LaunchClickListener2 for this fragment. If encoding
            // throws, the exception is dropped and that image is left without a bitmap or click
            // listener.
            barcodeImageView.setOnClickListener(new LaunchClickListener2(this));
        } catch (Exception e) {
        }

        // qr
        try {
            // The QR code is square, using pay_qr_size for both width and height.
            Bitmap qr = BarcodeEncoder.encodeAsBitmap(
                    BarcodeFormat.QR_CODE, cardNumber,
                    (int) getResources().getDimension(R.dimen.pay_qr_size),
                    (int) getResources().getDimension(R.dimen.pay_qr_size));
            qrImageView.setImageBitmap(qr);
            qrImageView.setOnClickListener(new LaunchClickListener2(this));
        } catch (Exception e) {
        }

        //Barcode
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Only the tab buttons register this listener, and each tag holds the Integer index set in
        // onCreateView; the cast unboxes that index.
        int action = (int) v.getTag();
        selectTab(action);
    }

    /** NFC를 체크한다.
     * NFC를 지원하는데 설정되어 있지 않은 경우 안내 메시지 출력(OK/CANCEL)
     */
    public void checkNfc() {

        // Unlike selectTab, this queries the package manager and NfcAdapter again instead of using
        // the cached flag, and a missing adapter is treated the same as NFC switched off.
        boolean isNfcSupported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            isNfcSupported = getActivity().getPackageManager().hasSystemFeature(
                    BarcodeEncoder.decodeString(""));
        }

        if (isNfcSupported) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getActivity());
            if (adapter == null || !adapter.isEnabled()) {
                // Cancel and OK labels are passed in that order, and SettingsDialogListener2
                // receives the user's choice.
                HDialog.showNotice(getActivity(),
                        getResources().getString(R.string.btn_cancel),
                        getResources().getString(R.string.btn_ok),
                        getResources().getString(R.string.dialog_desc_nfc_turn_on),
                        new SettingsDialogListener2(this),
                        null);
            }
        }
    }

    /**
     * Marks the tab at index 0, 1 or 2 as selected and shows that tab's code view. Any other index
     * only clears the selection of every tab.
     */
    private void selectTab(int index) {
        /** 1. NFC 선택 시 */
        if (index == 2) {
            /// 1-1. NFC 지원 여부 확인
            // - 지원하는 경우
            if(nfcSupported) {
                /// 1-2. NFC 설정 확인
                // - 설정되지 않은 경우
                if(!isNfcEnabled()) {
                    /// 1-3. NFC 설정 안내
                    HDialog.showNotice(getActivity(),
                            getResources().getString(R.string.btn_cancel),
                            getResources().getString(R.string.btn_ok),
                            getResources().getString(R.string.dialog_desc_nfc_turn_on),
                            new SettingsDialogListener2(this),
                            null);
                }
            } else {
                // NFC 지원 하지 않는 경우
                /// 1-4. NFC 미지원 UI 출력
                HDialog.showNotice(getActivity(), R.string.dialog_desc_nfc_not_supported, null);
                // Without NFC support the method returns before any UI change, so the previously
                // selected tab stays active. When NFC is supported but off, the dialog is shown
                // and the NFC tab is still selected.
                return;
            }
        }

        // ui 변경
        for (int i = 0; i < paymentTabs.length; i++) {
            if (i == index) {
                paymentTabs[i].setSelected(true);
            } else {
                paymentTabs[i].setSelected(false);
            }
        }

        // codeView stays visible on the barcode and NFC tabs but is hidden on the QR tab, where
        // qrCodeView shows the same number. INVISIBLE keeps each view's layout space, so the
        // screen does not shift when tabs change.
        switch (index) {
            case 0:
                barcodeImageView.setVisibility(View.VISIBLE);
                codeView.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.INVISIBLE);
                nfcLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                barcodeImageView.setVisibility(View.INVISIBLE);
                codeView.setVisibility(View.INVISIBLE);
                qrLayout.setVisibility(View.VISIBLE);
                nfcLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                barcodeImageView.setVisibility(View.INVISIBLE);
                codeView.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.INVISIBLE);
                nfcLayout.setVisibility(View.VISIBLE);

                break;
        }
    }

    public void requestCoupons() {
        // Sends an MC15 request through the NetworkFragment request path; onSuccess picks out the
        // MC15 result.
        request(new MC15(networkProcessor, BaseItem.decodeString(""),
                BarcodeEncoder.decodeString(""), BaseItem.decodeString(""), ""));
    }

    @Override
    public void onSuccess(IProtocol holder) {
        super.onSuccess(holder);

        // Results of other protocols get only the base class handling.
        if (holder instanceof MC15) {
            MC15 data = (MC15) holder;
            ArrayList<MC15.Coupon> holderCoupon = data.getCouponList();

            if(holderCoupon != null) {
                for (MC15.Coupon s : holderCoupon) {
                    // 해당 종류의 쿠폰만 목록에 추가한다.
                    if (s.type.equals(BarcodeEncoder.decodeString(""))) {
                        MobileSCoupon coupon = new MobileSCoupon();
                        coupon.setKind(s.cpnType);
                        // substring(2) drops the first two characters of the validity value, so a
                        // ten-character value is stored as eight characters; a value shorter than
                        // two characters throws here.
                        coupon.setExpDt(s.validDt.substring(2));
                        coupon.setNumber(s.cpnNo);
                        coupons.add(coupon);
                    }
                }
            }

            // The adapter is refreshed only when the list holds coupons, and because entries are
            // appended, earlier ones stay in the list.
            if(coupons.size() > 0) {
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // Logs the back event first, then hands closing the screen to the popup check through an
        // ActivityFinisher callback.
        logPayEvent(BaseItem.decodeString(""), BarcodeEncoder.decodeString(""));
        checkWithCallback(BaseItem.decodeString(""), new ActivityFinisher(this));
        return false;
    }

    public void checkWithCallback(String action, Callback2<Boolean> callback2) {
        NewPopupLoader popupLoader = new NewPopupLoader(this, action, callback2);
        popupLoader.execute();
    }

    private void logPayEvent(String action, String label) {
        // Sends a GAManager event whose category is the pay_store string and whose second field is
        // fixed, followed by the given action and label and three empty fields.
        GAManager.getInstance(getContext()).sendEventDataLogin(getResources().getString(R.string.pay_store),
                BarcodeEncoder.decodeString(""), action, label, "", "", "");
    }

    /** 해당 화면에 대한 분석 리포트 전송
     */
    private void logPayScreen() {
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.pay_store), "", "", "");
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.payment_titlebar_department;
    }

    /**
     * NFC 설정을 검사한다
     * @return 	true  : NFC가 설정되어 있음
     *  		false : NFC가 설정되어 있지 않음
     */
    public boolean isNfcEnabled() {
        return false;
    }

    public void onReady() {
    }
}
