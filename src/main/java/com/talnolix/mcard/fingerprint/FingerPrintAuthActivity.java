/*
 * Runs one FIDO fingerprint registration or authentication and returns the outcome to the activity
 * that started it. onCreate reads the mode and IDs from the launching intent and builds either a
 * KICARegistration or a KICAAuthentication. After the runtime permissions are granted, it starts
 * the chosen ceremony. The SDK reports back through fidoCallback, which on success sends MA15,
 * MA24 or MA25 through NetworkProcessor, and onSuccess/onError turn the server reply into an
 * activity result. Failures are shown through AlertDlg with the error code as the request code, so
 * onActivityResult can finish with RESULT_CANCELED and that code.
 */
package com.talnolix.mcard.fingerprint;

import android.app.Activity;
import com.ai.mcard.SessionManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ai.mcard.AppConfig;
import com.ai.mcard.CouponConstants;
import com.ai.mcard.DateUtil;
import com.ai.mcard.OfflinePaymentFragment;
import com.ai.mcard.ServerRequest;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA15;
import com.talnolix.mcard.network.protocol.MA24;
import com.talnolix.mcard.network.protocol.MA25;
import com.talnolix.mcard.network.protocol.MS99;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;
import com.ellazo.android.fido.rp.api.KICAAuthentication;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICARegistration;
import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import java.util.Hashtable;

/**
 * Used both as an Activity and as the NetworkListener for every protocol it sends, so network
 * callbacks arrive here.
 */
public class FingerPrintAuthActivity extends Activity implements NetworkListener {
    private final String stringConstantOne;
    private final String stringConstantTwo;
    private final String stringConstantFive;
    private final String stringConstantThree;
    private final String stringConstantFour;
    public Context activityContext;
    public HLoadingDialog loadingDialog;
    public boolean loadingCancelable;
    public boolean loadingShown;
    /**
     * Stays null if getinstance throws InitCypherException, because handleException does nothing
     * with the error.
     */
    public NetworkProcessor networkProcessor;
    /**
     * Only one of registration and authentication is created, chosen by mode in onCreate. The
     * other stays null from the constructor.
     */
    private KICARegistration registration;
    private KICAAuthentication authentication;
    /**
     * Set to 4 in the constructor and used as the AlertDlg request code for setup and permission
     * failures. It is listed in onActivityResult so those alerts end the activity.
     */
    private final int defaultResultCode;
    private String userId;
    private String mode;
    private String payload;
    private String customerNo;
    private String payToken;
    /**
     * Built in the constructor so it already exists when onCreate passes it to the SDK object.
     */
    private KICACallback fidoCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is a placeholder behind the loading dialog and the SDK's own full-screen
        // verify UI.
        setContentView(R.layout.activity_finger_pring_auth);

        try {
            networkProcessor = NetworkProcessor.getinstance(this);
        } catch (InitCypherException e) {
            handleException(e);
        }
        activityContext = FingerPrintAuthActivity.this;

        // loadingShown is already true from the constructor, so the first hideLoading in onSuccess
        // or onError also removes this dialog.
        showLoading();

        // mode is read without a hasExtra check, so the launching intent must carry extras. The
        // other three values are optional and keep their "" defaults when absent.
        mode = getIntent().getExtras().getString(DateUtil.decodeXor(""));
        if (getIntent().hasExtra(ServerRequest.decryptString(""))) {
            userId = getIntent().getExtras().getString(DateUtil.decodeXor(""));
        }
        if (getIntent().hasExtra(ServerRequest.decryptString(""))) {
            payload = getIntent().getExtras().getString(DateUtil.decodeXor(""));
        }
        if (getIntent().hasExtra(ServerRequest.decryptString(""))) {
            customerNo = getIntent().getExtras().getString(DateUtil.decodeXor(""));
        }

        // Fallbacks apply only when the extra was absent or empty. The customer number comes from
        // Preference, and the user id comes from the owner card if one exists.
        if (customerNo.equalsIgnoreCase(""))
            customerNo = Preference.getCustNo(this);
        if (userId.equalsIgnoreCase("") && HomeActivity.getOwnerCard() != null)
            userId = HomeActivity.getOwnerCard().getId();

        if (mode.equalsIgnoreCase(ServerRequest.decryptString(""))) {
            if (AppConfig.useTestServer) {
                registration = new KICARegistration(this
                        , fidoCallback
                        , DateUtil.decodeXor(""), ServerRequest.decryptString(""));
            } else {
                registration = new KICARegistration(this
                        , fidoCallback
                        , DateUtil.decodeXor(""), ServerRequest.decryptString(""));
            }
            // Both SDK network timeouts are 30000 ms, the same in the registration and
            // authentication branches.
            registration.setNetworkTimeout(30000, 30000);
            registration.setVerifyFullScreenMode(true);

            try {
                // An unavailable device or a KICARPException only queues an alert. Execution still
                // reaches checkPermissionAndStart, and the activity ends when the alert returns to
                // onActivityResult with code 4.
                if (!registration.isAvailableFIDO()) {
                    showAlert(DateUtil.decodeXor(""), defaultResultCode);
                }
            } catch (KICARPException e) {
                showAlert(ServerRequest.decryptString("") + e.getMessage(), defaultResultCode);
            }
        } else {
            if (AppConfig.useTestServer) {
                authentication = new KICAAuthentication(this
                        , fidoCallback
                        , DateUtil.decodeXor(""), ServerRequest.decryptString(""));
            } else {
                authentication = new KICAAuthentication(this
                        , fidoCallback
                        , DateUtil.decodeXor(""), ServerRequest.decryptString(""));
            }
            authentication.setNetworkTimeout(30000, 30000);
            authentication.setVerifyFullScreenMode(true);

            try {
                if (!authentication.isAvailableFIDO()) {
                    showAlert(DateUtil.decodeXor(""), defaultResultCode);
                }
            } catch (KICARPException e) {
                showAlert(ServerRequest.decryptString("") + e.getMessage(), defaultResultCode);
            }
        }
        checkPermissionAndStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mode != null) {
            mode.equalsIgnoreCase(DateUtil.decodeXor(""));
        }
    }

    /**
     * Starts the ceremony at once if the permission is already held. Otherwise the flow resumes in
     * onRequestPermissionsResult with request code 0.
     */
    private void checkPermissionAndStart() {
        if (ContextCompat.checkSelfPermission(this
                , ServerRequest.decryptString(""))
                != PackageManager.PERMISSION_GRANTED) {

            // Request Permission
            if (shouldShowRequestPermissionRationale(DateUtil.decodeXor(""))) {
                Log.e(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
            } else {
                Log.e(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
            }

            requestPermissions(new String[]{ServerRequest.decryptString("")
                    , DateUtil.decodeXor("")}, 0);
        } else {
            if (mode.equalsIgnoreCase(ServerRequest.decryptString("")))
                requestRegistration();
            else
                requestAuthentication();
        }
    }

    /**
     * Only request code 0, the code used by checkPermissionAndStart, is handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                int deniedCount = 0;
                for (int i = 0; i < permissions.length; i++) {
                    // An empty grantResults, as when the request is interrupted, counts every
                    // permission as denied. For example, two permissions with no results give
                    // deniedCount 2, and the denial alert is shown with code 4.
                    if (!(grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        deniedCount++;
                    }
                }
                if (deniedCount > 0) {
                    showAlert(ServerRequest.decryptString(""), defaultResultCode);
                } else if (mode.equalsIgnoreCase(DateUtil.decodeXor("")))
                    requestRegistration();
                else
                    requestAuthentication();
                break;
        }
    }

    public void requestRegistration() {
        String clientId;
        // On API 28 (P) and below the telephony device id is the client id. On newer releases a
        // UUID kept by Preference is used instead.
        TelephonyManager telManager = getSystemService(TelephonyManager.class);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            clientId = telManager.getDeviceId();
        } else {
            clientId = Preference.getUUID_Android_Q(activityContext);
        }
        // Hashtable throws NullPointerException on a null value, so clientId and the stored
        // customer number must be non-null here.
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        data.put(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        data.put(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        data.put(ServerRequest.decryptString(""), clientId);
        data.put(DateUtil.decodeXor(""), Preference.getCustNo(this));
        com.talnolix.mcard.log.Logger.log(ServerRequest.decryptString(""), data.toString());

        // The SDK answers asynchronously through fidoCallback, not through a return value.
        registration.doRegistration(data);
    }

    /**
     * Builds the same five-entry request map as requestRegistration, but does not log it before
     * passing it to the SDK.
     */
    public void requestAuthentication() {
        String clientId;
        TelephonyManager telManager = getSystemService(TelephonyManager.class);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            clientId = telManager.getDeviceId();
        } else {
            clientId = Preference.getUUID_Android_Q(activityContext);
        }

        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        data.put(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        data.put(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        data.put(ServerRequest.decryptString(""), clientId);
        data.put(DateUtil.decodeXor(""), Preference.getCustNo(this));

        authentication.doAuthentication(data);
    }

    /**
     * For request code 999, one of three mode checks may replace the message, and the last match
     * wins. requestCode is passed on as the activity request code, so AlertDlg's result comes back
     * in onActivityResult with the same number.
     */
    private void showAlert(String message, int requestCode) {
        if (requestCode == 999 && mode.equalsIgnoreCase(ServerRequest.decryptString("")))
            message = DateUtil.decodeXor("");
        if (requestCode == 999 && mode.equalsIgnoreCase(ServerRequest.decryptString("")))
            message = DateUtil.decodeXor("");
        if (requestCode == 999 && mode.equalsIgnoreCase(ServerRequest.decryptString(""))) {
            message = DateUtil.decodeXor("");
        }

        Intent intent = new Intent(FingerPrintAuthActivity.this, AlertDlg.class);
        intent.putExtra(ServerRequest.decryptString(""), message);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == defaultResultCode || requestCode == 3006 || requestCode == 999
                    || requestCode == 4001 || requestCode == 2001) {
                Intent intent = new Intent();
                intent.putExtra(DateUtil.decodeXor(""), requestCode);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }

            // This also covers the codes listed above, so for them the result is set and finish is
            // called a second time.
            if (requestCode != 0) {
                Intent intent = new Intent();
                intent.putExtra(ServerRequest.decryptString(""), requestCode);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra(DateUtil.decodeXor(""), requestCode);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Sets loadingShown so onSuccess/onError know to dismiss the dialog shown here.
     */
    public void sendProtocol(IProtocol protocol) {
        loadingShown = true;
        showLoading();
        protocol.setNetworkListener(this);
        networkProcessor.request(protocol);
    }

    /**
     * Sends an error report without a listener or loading dialog. onError returns early for MS99,
     * so a failed report never triggers another report.
     */
    public void sendMs99(String errorCode, String errorMessage) {
        MS99 protocol = new MS99(networkProcessor, 1, Preference.getCustNo(this)
                , errorCode, errorMessage);
        networkProcessor.request(protocol);
    }

    /**
     * Unlike sendProtocol, this leaves loadingShown unchanged. fidoCallback calls it with false
     * right after hideLoading, so no dialog appears while these requests run.
     */
    public void sendProtocolWithLoading(IProtocol protocol, boolean withLoading) {

        if (withLoading) showLoading();
        protocol.setNetworkListener(this);
        networkProcessor.request(protocol);
    }

    public void showError(MCardException exception) {
        showErrorAndFinish(exception, false);

    }

    /**
     * On click, the dialog closes and the activity finishes. When finish is true,
     * SessionManager.exitApp also runs.
     */
    public void showErrorAndFinish(MCardException exception, final boolean finish) {
        HDialog.showError(FingerPrintAuthActivity.this, exception.getMessage(this)
                , new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                        if (finish) {
                            SessionManager.exitApp(FingerPrintAuthActivity.this);
                        }
                    }
                });
    }

    @Override
    public void finish() {
        hideLoading();
        super.finish();
    }

    @Override
    public Activity getCallerActivity() {
        return this;
    }

    /**
     * Hides loading only if it was shown. The completion notice appears unless the argument equals
     * one particular constant, and confirming it returns RESULT_OK.
     */
    private void showCompleteNotice(final String stringConstant) {
        if (loadingShown) {
            hideLoading();
        }
        if (!stringConstant.equals(ServerRequest.decryptString(""))) {
            HDialog.showNotice(this, R.string.fingerprint_complete
                    , new HDialog.OnHDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    setResult(Activity.RESULT_OK);

                    finish();
                }
            });
        }
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        if (loadingShown) {
            hideLoading();
        }

        /* 결제용 */
        if (protocol instanceof MA24) {
            // The token is kept in the field because a later MA25 success returns this stored
            // value.
            this.payToken = ((MA24) protocol).getPayToken();

            // In this mode the offline payment screen opens with the token, and the caller gets
            // RESULT_OK with an empty-string extra instead of the token.
            if (mode.equalsIgnoreCase(DateUtil.decodeXor(""))) {
                Bundle bundle = new Bundle();
                bundle.putString(ServerRequest.decryptString(""), payToken);
                HFragmentActivity.startFragmentActivity(activityContext, OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), bundle);

                Intent intent = new Intent();
                intent.putExtra(DateUtil.decodeXor(""), "");
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else {
                Intent intent = new Intent();
                intent.putExtra(ServerRequest.decryptString(""), payToken);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            return;
        } else if (protocol instanceof MA25) {
            Intent intent = new Intent();
            // payToken is whatever an earlier MA24 success in this instance stored, or "" from the
            // constructor.
            intent.putExtra(DateUtil.decodeXor(""), payToken);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        /* 결제용 */

        HDialog.showNotice(this, R.string.fingerprint_complete
                , new HDialog.OnHDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onError(IProtocol mcardProtocol, MCardException e) {
        if (mcardProtocol instanceof MA15) {
            Logger.log(ServerRequest.decryptString(""), DateUtil.decodeXor(""));
        }
        // Logging happens before the MS99 check, so failed reports are still logged.
        Logger.log(ServerRequest.decryptString(""), DateUtil.decodeXor("") + e.getErrorCode());
        Logger.log(ServerRequest.decryptString(""), DateUtil.decodeXor("") + e.getMessage());

        if (mcardProtocol instanceof MS99) {
            return;
        }

        if (Environment.USE_NETWORK_LOG) {
            e.printStackTrace();
            if (e.getCause() != null) {
                e.getCause().printStackTrace();
            }
        }

        if (loadingShown)
            hideLoading();

        // Only the three error codes checked here are reported to the server through MS99. The
        // message sent has the customer number appended.
        if (ServerRequest.decryptString("").equalsIgnoreCase(e.getErrorCode())
                || DateUtil.decodeXor("").equalsIgnoreCase(e.getErrorCode())
                || ServerRequest.decryptString("").equalsIgnoreCase(e.getErrorCode()))
            sendMs99(e.getErrorCode(), e.getMessage() + DateUtil.decodeXor("") + Preference.getCustNo(this) + ServerRequest.decryptString(""));

        // Matching codes here end the whole app once the error dialog is confirmed. Any other code
        // only finishes this activity.
        if (ServerRequest.decryptString("").equalsIgnoreCase(e.getErrorCode())
                || DateUtil.decodeXor("").equalsIgnoreCase(e.getErrorCode())
                || ServerRequest.decryptString("").equalsIgnoreCase(e.getErrorCode()))
            showErrorAndFinish(e, true);
        else
            showError(e);
    }

    @Override
    public void onError(McardResponse mcardResponse) {

    }

    /**
     * The value is kept in loadingCancelable so dialogs created later by showLoading get it too.
     */
    public void setLoadingCancelable(boolean cancelable) {
        loadingCancelable = cancelable;
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
        }
    }

    /**
     * Reuses the existing dialog when there is one. The cancelable flag is applied again on every
     * call, so changes made through setLoadingCancelable take effect.
     */
    public synchronized void showLoading() {

        if (loadingDialog == null) {
            loadingDialog = new HLoadingDialog(this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(loadingCancelable);
    }

    /**
     * Clearing loadingDialog makes the next showLoading build a new dialog, and resetting
     * loadingShown stops later callbacks from hiding it again.
     */
    public synchronized void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            loadingShown = false;
        }
    }

    private void handleException(Throwable th) {

    }

    /**
     * All string fields start as "" so the empty-value fallbacks in onCreate apply when extras are
     * missing. loadingShown starts true to match the dialog onCreate shows.
     */
    public FingerPrintAuthActivity() {
        this.stringConstantOne = ServerRequest.decryptString("");
        this.stringConstantTwo = DateUtil.decodeXor("");
        this.stringConstantFive = ServerRequest.decryptString("");
        this.stringConstantThree = DateUtil.decodeXor("");
        this.stringConstantFour = ServerRequest.decryptString("");
        this.registration = null;
        this.authentication = null;
        this.defaultResultCode = 4;
        this.userId = "";
        this.mode = "";
        this.payload = "";
        this.customerNo = "";
        this.payToken = "";
        this.loadingShown = true;
        this.fidoCallback = new KICACallback() {
            @Override
            public void onFIDOResult(int resultCode
                    , boolean isError
                    , KICAResult result) {

                // Loading is hidden first. Follow-up requests go out through
                // sendProtocolWithLoading(…, false), so no dialog covers the rest of the exchange.
                hideLoading();

                // Only SDK result codes 177 and 178 are acted on. Any other code leaves the
                // activity open with no result set.
                if (resultCode == 177 || resultCode == 178) {
                    int code = result.getErrorCode();

                    switch (code) {
                        // Error code 0 means the ceremony succeeded. The else-if chain picks one
                        // follow-up by mode, and the first matching comparison wins.
                        case 0:
                            if (mode.equals(CouponConstants.decode(""))) {
                                // The MA25 and MA24 branches read authentication, which exists
                                // only when onCreate took the non-registration path. The MA15
                                // branch likewise needs registration.
                                MA25 protocol
                                        = new MA25(networkProcessor, DateUtil.decodeXor("")
                                        , authentication.getPostData(), payload, userId);
                                sendProtocolWithLoading(protocol, false);
                            } else if (mode.equals(DateUtil.decodeXor(""))
                                    || mode.equals(CouponConstants.decode(""))) {
                                MA24 protocol
                                        = new MA24(networkProcessor, CouponConstants.decode("")
                                        , userId, DateUtil.decodeXor("")
                                        , authentication.getPostData());
                                sendProtocolWithLoading(protocol, false);
                            } else if (mode.equals(DateUtil.decodeXor(""))) {
                                MA15 protocol1
                                        = new MA15(networkProcessor, customerNo
                                        , CouponConstants.decode("")
                                        , registration.getPostData());
                                sendProtocolWithLoading(protocol1, false);
                            } else if (mode.equals(CouponConstants.decode(""))) {
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            break;
                        // These codes are also listed in onActivityResult. For example, 2001 opens
                        // the alert with request code 2001, and confirming it finishes with
                        // RESULT_CANCELED carrying 2001.
                        case 999:
                        case 2001:
                        case 4001:
                            showAlert(result.getDescription() +
                                            DateUtil.decodeXor("") +
                                            result.getErrorCode() +
                                            CouponConstants.decode("")
                                    , result.getErrorCode());
                            break;
                        case 5000:
                            // For 5000 the SDK description is left out, and only the code is
                            // framed by the fixed strings.
                            showAlert(DateUtil.decodeXor("") +
                                    result.getErrorCode() +
                                    CouponConstants.decode(""), result.getErrorCode());
                            break;
                        default:
                            // Any other error code is shown the same way as 999/2001/4001.
                            // onActivityResult's requestCode != 0 branch still ends the activity
                            // with that code.
                            showAlert(result.getDescription() +
                                            DateUtil.decodeXor("") +
                                            result.getErrorCode() +
                                            CouponConstants.decode(""),
                                    result.getErrorCode());
                            break;
                    }
                }
            }   // onFIDOResult
        };
    }
}
