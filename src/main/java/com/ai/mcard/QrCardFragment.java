/*
 * Embeds a QR capture activity inside a fragment and turns a received receipt number into an MA22
 * request for the chosen card. A LocalActivityManager hosts the capture activity. The manager is
 * created in onCreate, its window's decor view becomes this fragment's view, and each fragment
 * lifecycle callback is forwarded to it, with its state saved under ACTION_KEY. A receiver is
 * registered in onCreateView and unregistered in onDestroyView. handleReceiver stores the receipt
 * number from a matching intent and sends MA22. On success the flow moves to a payment confirm
 * screen; on an MA22 error an error dialog appears.
 */
package com.ai.mcard;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA22;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.CaptureActivity;

/**
 * QR 코드 스캔 프래그먼트 입니다.
 * CaptureActivity를 내장하여 QR코드를 스캔하고 MA22 요청을 보냅니다.
 */
public class QrCardFragment extends NetworkFragment {


    /**
     * 상태 저장 키.
     */
    private static final String ACTION_KEY   = ActivityKeyboardHelper.decode("");
    
    /**
     * Hosts the embedded capture activity. It is only created in onCreate, and every lifecycle
     * method below depends on it.
     */
    private LocalActivityManager localActivityManager;

    /**
     * 권한 요청 코드.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * 카드 정보.
     */
    private Card card;

    /**
     * 수납번호.
     */
    private String receiptNumber;

    /**
     * 브로드캐스트 리시버.
     */
    public  BroadcastReceiver receiver                    = new ForwardingReceiver(this);

    public LocalActivityManager getLocalActivityManager() {
        return this.localActivityManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the embedded activity state that onSaveInstanceState stored, or passes null on
        // a fresh start.
        Bundle icicle = (savedInstanceState != null) ? savedInstanceState.getBundle(ACTION_KEY) : null;

        this.localActivityManager = new LocalActivityManager(getActivity(), true);
        this.localActivityManager.dispatchCreate(icicle);
    }

    @Override // onCreateView
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 권한 체크
        checkAndRequestPermission();
        // 브로드캐스트 리시버 등록
        IntentFilter filter = new IntentFilter();
        filter.addAction(BackKeyDialogListener.decodeString(""));
        // Registered on every view creation and matched by the unregister in onDestroyView.
        // Calling unregister without a prior register throws.
        getActivity().registerReceiver(this.receiver, filter);
        // 전달받은 카드 정보.
        if (getArguments() != null) {
            // Arguments override any card set earlier through setCard. handleReceiver reads this
            // card's id, so a card must be present before an intent arrives.
            this.card = (Card)getArguments().getSerializable("");
        }
        // QR 스캔을 위한 CaptureActivity Intent 생성.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.setAction(ActivityKeyboardHelper.decode(""));
        intent.putExtra(BackKeyDialogListener.decodeString(""), ActivityKeyboardHelper.decode(""));

        intent.putExtra(BackKeyDialogListener.decodeString(""), R.drawable.payment_qrcode_area01);
        intent.putExtra(ActivityKeyboardHelper.decode(""), R.drawable.payment_text_qrcode);

        // The capture activity runs inside this fragment through the manager rather than as a
        // separate screen. Its decor view is returned as the fragment's view.
        Window window = this.localActivityManager.startActivity(BackKeyDialogListener.decodeString(""), intent);
        View content = window.getDecorView();
        content.setVisibility(View.VISIBLE);
        // Touch-mode focus together with FOCUS_AFTER_DESCENDANTS lets the embedded activity's own
        // views take focus first.
        content.setFocusableInTouchMode(true);
        ((ViewGroup)content).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return content;
    }

    /**
     * 카드 정보.
     * @param card
     */
    public void setCard(Card card) { this.card = card; }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(this.receiver);
        super.onDestroyView();
    }

    @Override // onSaveInstanceState
    public void onSaveInstanceState(Bundle outState) {
        // The manager's state is stored under ACTION_KEY so that onCreate can hand it back to
        // dispatchCreate.
        super.onSaveInstanceState(outState);
        // onCreate에서 복원할 LocalActivityManager 상태 저장
        outState.putBundle(ACTION_KEY, this.localActivityManager.saveInstanceState());
    }

    // onResume
    @Override
    public void onResume() {
        super.onResume();

        sendPcQrLoginLog();
        // This forward and those below keep the embedded capture activity resuming, pausing,
        // stopping and being destroyed along with the fragment.
        this.localActivityManager.dispatchResume();
    }

    @Override // onPause
    public void onPause() {
        super.onPause();
        this.localActivityManager.dispatchPause(getActivity().isFinishing());
    }

    @Override // onStop
    public void onStop() {
        super.onStop();
        this.localActivityManager.dispatchStop();
    }

    @Override // onDestroy
    public void onDestroy() {
        super.onDestroy();
        this.localActivityManager.dispatchDestroy(getActivity().isFinishing());
    }

    /**
     * BroadcastReceiver 처리 함수.
     * 수신한 인텐트의 수납번호로 MA22 요청을 보냅니다.
     * @param context
     * @param intent
     */
    public void handleReceiver(Context context, Intent intent) {
        // Both logs run before the action is checked. receiptNumber still holds the previous value
        // (null on the first intent), and card must be non-null here.
        Logger.log(BackKeyDialogListener.decodeString(""), new StringBuilder().insert(0, ActivityKeyboardHelper.decode("")).append(this.receiptNumber).toString());
        Logger.log(BackKeyDialogListener.decodeString(""), new StringBuilder().insert(0, ActivityKeyboardHelper.decode("")).append(this.card.getId()).toString());

        // 액션이 일치하면
        if (intent.getAction().equals(BackKeyDialogListener.decodeString(""))) {
            // 수납번호 저장
            this.receiptNumber = intent.getExtras().getString(ActivityKeyboardHelper.decode(""));
            // MA22 요청
            request(new MA22(super.networkProcessor, this.receiptNumber, this.card.getId()));
        }
    }

    @Override // onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent intent) { super.onActivityResult(requestCode, resultCode, intent); }

    /**
     * 요청 프로토콜 처리 TR 성공시(SuccessCallback) 처리 로직.
     * Payment Confirm Fragment 새로운 프래그먼트 & 액티비티 실행
     * @param protocol
     */
    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        if (protocol instanceof MA22) {
            MA22 mA22 = (MA22)protocol;

            // Host Activity에 의해서 분기
            if (getActivity() instanceof HFragmentActivity) {
                // The bundle carries the card, the receipt from MA22 and the received receipt
                // number, plus an int extra set to 1.
                Bundle bundle = new Bundle();
                bundle.putSerializable("",card);
                bundle.putSerializable("", mA22.getReceipt());
                bundle.putString(BackKeyDialogListener.decodeString(""), this.receiptNumber);

                bundle.putInt(ActivityKeyboardHelper.decode(""), 1);

                HFragmentActivity host = (HFragmentActivity)getActivity();
                PaymentConfirmFragment fragment = new PaymentConfirmFragment();
                // 프래그먼트 교체.
                fragment.setArguments(bundle);
                // Inside an HFragmentActivity, the confirm fragment replaces this one in place,
                // and then the confirm screen name is logged.
                host.replaceFragment(fragment);
                isTrackClassName(getResources().getString(R.string.pay_PC_qr_confirm));
            } else {
                // 새로운 액티비티 띄워줌.
                PaymentConfirmFragment.launch(getActivity(), this.card, mA22.getReceipt(), this.receiptNumber, false);
                // Otherwise the confirm screen starts as a new activity and this one finishes, so
                // going back does not return to the scanner.
                getActivity().finish();
            }
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException mCardException) {
        if (protocol instanceof MA22) {
            // Errors from other protocols are ignored. For MA22, the progress dialog is hidden
            // before the error dialog is shown.
            hideProgressDialog();
            // HDialog 생성 후 오류 메시지 출력.
            HDialog.showError(getActivity(), mCardException.getMessage(getActivity()), new BroadcastDialogListener(this));
        }
    }

    /**
     * 권한 확인 및 요청 함수.
     */
    private void checkAndRequestPermission() {
        // When the permission is not granted, it is requested on each view creation. The answer
        // arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(getActivity(), BackKeyDialogListener.decodeString("")) !=
                PackageManager.PERMISSION_GRANTED) {
            // 권한이 없으면 요청 (설명 필요 여부 결과는 사용하지 않음)
            shouldShowRequestPermissionRationale(ActivityKeyboardHelper.decode(""));
            Log.e(BackKeyDialogListener.decodeString(""), ActivityKeyboardHelper.decode(""));
            requestPermissions(new String[] { BackKeyDialogListener.decodeString("") },
                    PERMISSION_REQUEST_CODE);
            return;
        }
        Log.e(ActivityKeyboardHelper.decode(""), BackKeyDialogListener.decodeString(""));
    }

    /**
     * 권한 요청을 성공(허용) 여부 수신하는 콜백 함수(Callback Method)
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, and it is handled the same
            // way as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 권한이 거부된 경우 안내 다이얼로그 표시
            HDialog.show(
                    getActivity(),
                    ActivityKeyboardHelper.decode(""),
                    BackKeyDialogListener.decodeString(""),
                    new FinishDialogClickListener(this));
        }
    }

    // 화면 로그 전송
    private void sendPcQrLoginLog() {
        // Called from onResume, so this screen log is sent each time the fragment resumes.
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.pay_PC_qr), "", "", "");
    }

    private void isTrackClassName(String className) {
        GAManager.getInstance(getContext()).sendDataLogin(className, "", "", "");
    }

}
