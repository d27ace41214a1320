/*
 * Drives membership join and authentication through a chain of network protocols. The constructor
 * builds a non-cancelable loading dialog, a push registrar and the network processor, and
 * registers a StateReceiver for two broadcast actions. checkPushAndSend either starts push
 * registration or sends MS04 or MS10. onSuccess then chains MS05, MC11 or MC21 according to
 * autoJoin, enableSmsAuth and the customer type, ending in onAuthSucceeded. Progress reaches the
 * caller through the ValueChangedListener as RESULT_STARTED, RESULT_SUCCESS or RESULT_ERROR.
 * dismissDialog must be called exactly once, last: it nulls the dialog and unregisters the
 * receiver.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC11;
import com.talnolix.mcard.network.protocol.MC21;
import com.talnolix.mcard.network.protocol.MS04;
import com.talnolix.mcard.network.protocol.MS05;
import com.talnolix.mcard.network.protocol.MS10;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;
import com.google.zxing.client.android.Contents;

import java.util.ArrayList;

public class JoinHelper implements NetworkListener {
    public static final int RESULT_STARTED = 1;
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_ERROR = -1;
    private Activity activity;
    private ValueChangedListener callback;
    private StateReceiver receiver;
    private String phoneNumber;
    public NetworkProcessor networkProcessor;
    private boolean adPushEnabled;
    private boolean autoJoin;
    private Customer currentCustomer;
    private PushRegistrar pushHelper;
    private Customer targetCustomer;
    private boolean enableSmsAuth;
    private boolean pushRequested;
    private String pendingNumber;

    HLoadingDialog dialog;

    public void setPendingNumber(String pendingNumber) {
        this.pendingNumber = pendingNumber;
    }

    boolean skipPushCheck = false;

    public JoinHelper(Activity activity, boolean autoJoin, ValueChangedListener callback){
        // Defaults to ad push enabled, an empty phone number and no target customer, so
        // onAuthCancelled does nothing until setTargetCustomer is called.
        this(activity, autoJoin, true, "", null, callback);
    }

    public JoinHelper(Activity activity, boolean autoJoin, boolean adPushEnabled, String phoneNumber, Customer targetCustomer, ValueChangedListener callback){
        this.activity = activity;
        this.autoJoin = autoJoin;
        this.phoneNumber = phoneNumber;
        this.targetCustomer = targetCustomer;
        this.callback = callback;
        this.pushRequested = true;
        this.adPushEnabled = adPushEnabled;

        dialog = new HLoadingDialog(activity);
        dialog.setCancelable(false);

        pushHelper = new PushRegistrar();

        initProcessor();

        this.receiver = new StateReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Contents.decodeString(""));
        filter.addAction(CouponConstants.decode(""));

        activity.registerReceiver(receiver, filter);
    }

    public void setPushRequested(boolean adPushEnabled){
        this.pushRequested = true;
        this.adPushEnabled = adPushEnabled;
    }

    public void setPhoneNumber(String s) {
        this.phoneNumber = s;
    }

    public void setTargetCustomer(Customer customer){
        targetCustomer = customer;
    }

    public void initProcessor(){
        try {
            // If cipher setup fails, the error is logged and shown, and networkProcessor keeps its
            // previous value.
            this.networkProcessor = NetworkProcessor.getinstance(activity);
        }catch (InitCypherException e){
            Logger.log(Contents.decodeString(""), CouponConstants.decode(""));
            showError(e);
        }
    }

    public void setSmsAuthEnabled(boolean b) {
        this.enableSmsAuth = b;
    }

    public boolean isSmsAuthEnabled(){
        return enableSmsAuth;
    }

    /**
     * After this call, any method that uses dialog would throw NullPointerException. A second call
     * also fails, because unregisterReceiver throws for a receiver that is no longer registered.
     */
    public void dismissDialog() {
        dialog.cancel();
        dialog = null;

        activity.unregisterReceiver(receiver);
    }

    public void onAuthCancelled() {
        if(targetCustomer == null) return;

        callback.onValueChanged(RESULT_STARTED);
        checkPushAndSend();
    }

    public void checkPushAndSend(){
         // A device that is already a member may only authenticate its own customer number,
         // compared case-insensitively; on a mismatch the flow stops with a notice and sends no
         // further result to the callback.
         if(Preference.isMember(activity) && !Preference.getCustNo(activity).equalsIgnoreCase(targetCustomer.getCustNo())){
            HDialog.showNotice(activity, R.string.dialog_desc_sms_auth_not_match_cust_no, null);
            return;
        }

        dialog.show();

        boolean pushEnabled = Preference.isEnabledPush(activity);
        // With push requested and already enabled, auth goes out at once; if push is not yet
        // enabled, registration is started instead, and no protocol is sent here.
        if(pushRequested && pushEnabled) requestSmsAuth(true);
        else if(pushRequested && !pushEnabled){
            pushHelper.register(activity, targetCustomer.getCustNo(), targetCustomer.getName());
        }else{
            if(pushEnabled) new PushRegistrar().unregister(activity, targetCustomer.getCustNo(), targetCustomer.getName());

            requestSmsAuth(false);
        }
    }

    public void requestSmsAuth(boolean b) {
        // Both branches pass the push flag; MS10 also carries the target customer number and the
        // ad push setting.
        if(enableSmsAuth) sendProtocol(new MS04(networkProcessor, b));
        else sendProtocol(new MS10(networkProcessor, targetCustomer.getCustNo(), b, "", adPushEnabled));
    }

    public void onAuthSucceeded(){
        dialog.hide();

        // Only builds with USE_DEVELOP_TEST_PHONE_NUMBER set store the phone number as a test
        // number.
        if(Environment.USE_DEVELOP_TEST_PHONE_NUMBER) Preference.setTestPhoneNumber(activity, phoneNumber);

        // currentCustomer is set only from an MS10 response, which is sent only when SMS auth is
        // off, so this guard keeps a null customer from being saved.
        if(!enableSmsAuth){
            Preference.setJoinCustomer(activity, currentCustomer);
        }

        activity.sendBroadcast(new Intent(Contents.decodeString("")));
        callback.onValueChanged(RESULT_SUCCESS);
    }

    public void sendProtocol(IProtocol protocol){
        protocol.setNetworkListener(this);

        networkProcessor.request(protocol);
    }

    public void showError(MCardException exception){
        HDialog.showError(activity, exception.getMessage(activity), new DismissClickListener(this));
    }

    public void showPushEnabledNotice(){
        dialog.hide();

        // The three buttons are cancel, join and retry, in that order; ActionDialogListener
        // receives the index of the one pressed.
        HDialog.show(activity, activity.getString(R.string.dialog_title_notice), activity.getString(R.string.dialog_desc_push_enabled), 3, new String[]{
                activity.getString(R.string.btn_cancel),
                activity.getString(R.string.btn_join),
                activity.getString(R.string.btn_retry)
        }, new ActionDialogListener(this), null);
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        // MS10 and MS04 both lead on to the join step; for MS04, MS05 is sent as well and runs
        // alongside MC21 or MC11, and its own response stores the ad push flag.
        if(protocol instanceof MS10 || protocol instanceof MS04) {
            if(protocol instanceof MS10) {
                currentCustomer = ((MS10) protocol).getCustomer();
                Preference.setEnabledAdPush(activity, adPushEnabled);
            } else if(protocol instanceof MS04) {
                sendProtocol(new MS05(networkProcessor, adPushEnabled));
            }

            if(autoJoin) sendProtocol(new MC21(networkProcessor, targetCustomer.getCustNo(), true, null));
            else{
                // The list holds only pendingNumber, which is null if setPendingNumber was never
                // called.
                ArrayList<String> arr = new ArrayList<String>();
                arr.add(pendingNumber);

                sendProtocol(new MC11(networkProcessor, targetCustomer.getCustNo(), false, arr));
            }
        }else if(protocol instanceof MC11) {
            // Without SMS auth, a customer of type 3 needs an extra MC21 round trip before
            // success; other types succeed on the MC11 response.
            if(enableSmsAuth) onAuthSucceeded();
            else if(targetCustomer.getCustomerType() == 3)
                sendProtocol(new MC21(networkProcessor, targetCustomer.getCustNo(), true, null));
            else onAuthSucceeded();
        }else if(protocol instanceof MC21) onAuthSucceeded();
        else if(protocol instanceof MS05){
            Preference.setEnabledAdPush(activity, adPushEnabled);
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException e) {
        // Any failed protocol in the chain ends the flow: the loading dialog is hidden, the error
        // is shown and the callback gets RESULT_ERROR.
        dialog.hide();
        Logger.log(CouponConstants.decode(""), Contents.decodeString(""));

        showError(e);
        callback.onValueChanged(RESULT_ERROR);
    }

    @Override
    public void onError(McardResponse response) {

    }

    @Override
    public Activity getCallerActivity() {
        return activity;
    }
}
