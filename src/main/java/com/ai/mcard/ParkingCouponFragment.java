/*
 * Shows the user's registered cars and parking coupons, both fetched from the server each time the
 * screen resumes. onResume sends an MC23 request. When that request reports at least one car,
 * onSuccess fills the car list, marks the first car whose getInYn value matches as checked, and
 * only then sends MC26 for the coupon list; with no cars it offers a registration dialog instead.
 * An MC27 answer leads either to a confirmation dialog carrying the returned car number or to a
 * completion notice. The edit button passes the current car list to ParkingEditFragment.
 */
package com.ai.mcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.ParkingCouponDetailVO;
import com.talnolix.mcard.network.data.ParkingCouponVO;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;
import com.talnolix.mcard.network.data.ParkingInfoVO;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC23;
import com.talnolix.mcard.network.protocol.MC26;
import com.talnolix.mcard.network.protocol.MC27;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.DragSortListView;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ParkingCouponFragment extends NetworkFragment implements DragSortListView.OnClickRemoveListener, View.OnClickListener {

    /**
     * Opened in onCreateView and closed in onDestroyView, so it is usable only while the view
     * exists.
     */
    private HDbHelper dbHelper;
    private Button editButton;
    private ListView couponListView;
    private ListView carInfoListView;
    private Dialog dialog;
    ScrollView couponScrollView;

    private String carNumber;
    private String timeText;
    private String couponCode;
    private String carId;
    private ParkingCouponAdapter couponAdapter;
    private ArrayList<ParkingCouponDetailVO> couponList;
    private ArrayList<ParkingInfoDetailVO> carInfoList;
    private RelativeLayout emptyCouponLayout;
    Context context;
    /**
     * The MC27 confirmation dialog is shown only while this is non-null.
     */
    ParkingCouponDetailVO selectedCoupon;
    boolean hasCheckedCar = false;
    private int menuType;
    private String title;
    TextView messageView;

    private boolean dismissOnDestroy = false;

    /**
     * These four static accessors all return the same networkProcessor, giving code outside the
     * class hierarchy access to the fragment's processor.
     */
    public static NetworkProcessor getNetworkProcessor(ParkingCouponFragment fragment) {
        return fragment.networkProcessor;
    }

    public static NetworkProcessor networkProcessorOf(ParkingCouponFragment fragment) {
        return fragment.networkProcessor;
    }

    public static NetworkProcessor accessNetworkProcessor(ParkingCouponFragment fragment) {
        return fragment.networkProcessor;
    }

    public static NetworkProcessor processorOf(ParkingCouponFragment fragment) {
        return fragment.networkProcessor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbHelper = new HDbHelper(getActivity());
        View view = inflater.inflate(R.layout.fragment_parking_coupon, container, false);
        context = getActivity();
        couponListView = (ListView) view.findViewById(R.id.parking_coupon_list);
        carInfoListView = (ListView) view.findViewById(R.id.parking_coupon_car_info_list);
        editButton = (Button) view.findViewById(R.id.parking_info_edit_btn);

        emptyCouponLayout = (RelativeLayout) view.findViewById(R.id.none_parking_coupon_info);
        couponScrollView = (ScrollView) view.findViewById(R.id.coupon_scroll_view);
        messageView = (TextView) view.findViewById(R.id.parking_message);
        bindEditButton();
        if (getArguments() != null) {
            // menuType picks the screen title in onResume. Values 1 and 2 set the title, while the
            // default 0 or any other value leaves it unchanged.
            menuType = getArguments().getInt(CustomMembership.decryptText(""), 0);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestCarInfo(){
        // Asks for the car list; its answer drives the rest of the screen in onSuccess.
        request(new MC23(networkProcessor, ""));
    }

    private void bindEditButton() {
        editButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // clearState runs before super.onDestroyView, and dbHelper is closed after it, pairing
        // with its opening in onCreateView.
        if (dismissOnDestroy)
            clearState();
        super.onDestroyView();
        dbHelper.close();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void requestCouponList() {
        // Sent only from the MC23 branch of onSuccess, after a non-empty car list has been shown.
        request(new MC26(networkProcessor, ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parking_info_edit_btn:
                // The event goes out before the edit screen opens, and sendGaEvent reads the title
                // field set in onResume.
                sendGaEvent(SimpleItem.decodeText(""), CustomMembership.decryptText(""));
                openCouponList();
                break;
        }
    }

    private void fixListHeight(ListView list) {
        // Before KitKat no height is computed; instead a ParentScrollTouchListener is attached to
        // couponListView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            couponListView.setOnTouchListener(new ParentScrollTouchListener(this));
        } else {
            ListAdapter adapter = list.getAdapter();

            // With no adapter there is nothing to measure, so the height is left as it was.
            if (adapter == null) {
                return;
            }

            // Measures each row at most as wide as the list with unbounded height, then sets the
            // list to that sum plus one divider between each pair of rows, so every row shows
            // without the list scrolling itself. For example, three rows of 100px with 2px
            // dividers give 300 + 2 × 2 = 304px.
            int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, list);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
            list.setLayoutParams(params);
            list.requestLayout();
        }
    }

    @Override
    public void onSuccess(IProtocol request) {
        super.onSuccess(request);
        if(request instanceof MC23){
            ParkingInfoVO parkingInfoVO = ((MC23) request).getReceiveData().parkingInfoVO;
            carInfoList = new ArrayList<>();
            // The count arrives as a string and is parsed; a non-numeric value throws
            // NumberFormatException.
            if (Integer.parseInt(parkingInfoVO.getCount()) > 0) {
                carInfoList=parkingInfoVO.getParkingInfoList();

                // Only the first matching car is checked, because the loop breaks after it; if
                // nothing matches, this loop checks none.
                for(int i=0;i<carInfoList.size();i++){
                    if(SimpleItem.decodeText("").equals(carInfoList.get(i).getInYn())){
                        carInfoList.get(i).setCheckedFlag(CustomMembership.decryptText(""));
                        break;
                    }
                }

                CarInfoAdapter carInfoAdapter = new CarInfoAdapter(this, carInfoList);

                carInfoListView.setAdapter(carInfoAdapter);
                fixListHeight(carInfoListView);

                // Keeping focus off row children lets row clicks reach the list, and single-choice
                // mode allows at most one car to be selected at a time.
                carInfoListView.setItemsCanFocus(false);
                carInfoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Coupons are requested only once the car list is in place, so MC26 is never sent
                // for a user with no cars.
                requestCouponList();
            }else{
                // With no registered cars, the coupon list is not requested and a registration
                // dialog is shown instead.
                showRegisterDialog();
            }
        }else if (request instanceof MC26) {
            ParkingCouponVO parkingCouponVO = ((MC26) request).getReceiveData().parkingCouponVO;
            couponList = new ArrayList<>();
            // A positive count shows the coupon list and hides the empty layout; a count of zero
            // swaps them.
            if (Integer.parseInt(parkingCouponVO.getCount()) > 0) {
                emptyCouponLayout.setVisibility(View.GONE);
                couponListView.setVisibility(View.VISIBLE);
                couponList = parkingCouponVO.getParkingCouponList();
                couponAdapter = new ParkingCouponAdapter(this, couponList);
                couponListView.setAdapter(couponAdapter);
            } else {
                emptyCouponLayout.setVisibility(View.VISIBLE);
                couponListView.setVisibility(View.GONE);
            }
        } else if (request instanceof MC27) {
            // Values are read from the result map into resultCode, carNumber and message. On a
            // matching code, a cancel/ok dialog shows the message and hands the car number to
            // SendRequestOnClickListener; otherwise a completion notice is shown with
            // ConfirmRequestListener.
            HashMap<String, String> resultMap = ((MC27) request).getReceiveData().resultMap;
            String resultCode = resultMap.get(SimpleItem.decodeText(""));
            String carNumber = resultMap.get(CustomMembership.decryptText(""));
            String message = resultMap.get(SimpleItem.decodeText(""));
            if(CustomMembership.decryptText("").equals(resultCode)) {
                if (selectedCoupon != null) {
                    HDialog.show(getActivity(), getResources().getString(R.string.dialog_title_notice), message, 2, new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_ok)}, new SendRequestOnClickListener(this, carNumber), null);
                }
            }else{
                HDialog.showNotice(getActivity(), getResources().getString(R.string.dialog_desc_car_coupon_use_complete), new ConfirmRequestListener(this));
            }
        }
    }

    @Override
    public void onError(IProtocol request, MCardException e) {
        // Every failed request ends the same way, whatever its protocol: the progress dialog is
        // hidden and the exception's message is shown. No follow-up request is sent, so a failed
        // MC23 leaves the coupon list unrequested.
        hideProgressDialog();
        HDialog.showNotice(getActivity(), e.getMessage(context), null);
    }

    /**
     * 주차 정보 수정 화면 띄우기
     */
    final void openCouponList() {
        // carInfoList is still null if the edit button is pressed before MC23 answers; an empty
        // list is passed then, so the edit screen always receives a list.
        if (carInfoList==null){
            carInfoList = new ArrayList<ParkingInfoDetailVO>();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SimpleItem.decodeText(""), carInfoList);

        HFragmentActivity.startFragmentActivity(this.getActivity(), ParkingEditFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), bundle);
    }

    public void showRegisterDialog() {
        // Any earlier dialog is cancelled first, so repeated empty MC23 answers, one per resume,
        // do not stack dialogs.
        if (dialog != null) {
            dialog.cancel();
        }

        dialog = HDialog.show(getActivity(), CustomMembership.decryptText(""), SimpleItem.decodeText(""), 2, new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_register)}, new DialogClickListener(this), null);
    }

    @Override
    public void onResume() {
        // The screen log is sent before super.onResume and the car request after it, on every
        // resume, so both lists are rebuilt whenever the screen comes back.
        if(menuType == 1) {
            title = CustomMembership.decryptText("");
        }else if(menuType == 2){
            title = getResources().getString(R.string.main_benefit_free_parking);
        }
        sendGaScreen(title);
        super.onResume();
        requestCarInfo();
    }

    @Override
    public int getTitleImageResId() {
       return R.drawable.title_27;
    }

    @Override
    public void onClickRemove(int position, float x) {

    }

    /**
     * Splits a digit string into groups of 4, 2 and 2 characters joined by separators, and adds
     * two more 2-character groups when the string is longer than 8. It needs at least 8
     * characters, and at least 12 once it is longer than 8; a length of 9 to 11 throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDateTime(String timeString) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(timeString.substring(0, 4));
        stringBuffer.append(SimpleItem.decodeText(""));
        stringBuffer.append(timeString.substring(4, 6));
        stringBuffer.append(CustomMembership.decryptText(""));
        stringBuffer.append(timeString.substring(6, 8));
        if (timeString.length() > 8) {
            stringBuffer.append(SimpleItem.decodeText(""));
            stringBuffer.append(timeString.substring(8, 10));
            stringBuffer.append(CustomMembership.decryptText(""));
            stringBuffer.append(timeString.substring(10, 12));
            stringBuffer.append(SimpleItem.decodeText(""));
        }
        return stringBuffer.toString();
    }

    /**
     * Plain getters and setters for state kept on the fragment; no other logic runs when these
     * values change.
     */
    public String getCouponCode() {
        return couponCode;
    }

    public String getCarId() {
        return carId;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    /**
     * Turns a minute count into hours and minutes. "135" gives hour 2 and min 15, while "120"
     * gives hour 2 and min 0, so the minute part is left out. A non-numeric string throws
     * NumberFormatException.
     */
    private String isTrackClassName(String time) {

        StringBuffer timeText = new StringBuffer();
        int timeInt = Integer.parseInt(time);
        int hour = timeInt / 60;
        int min = timeInt % 60;

        timeText.append(hour);
        timeText.append(CustomMembership.decryptText(""));

        if (min > 0) {
            timeText.append(min);
            timeText.append(SimpleItem.decodeText(""));
        }

        timeText.append(CustomMembership.decryptText(""));

        return timeText.toString();
    }

   private void sendGaEvent(String action, String label){

       // title is null here if menuType was neither 1 nor 2 when the screen first resumed.
       GAManager.getInstance(getContext()).sendEventDataLogin(title, SimpleItem.decodeText(""), action, label, "","","");
   }


   private void sendGaScreen(String label){
       GAManager.getInstance(getContext()).sendDataLogin(label, "", "", "");
   }

    private void clearState() {
    }
}
