/*
 * Runs the app's startup checks as a fixed chain of numbered steps, then closes with a result code
 * that tells the caller how startup ended. advanceIntroFlow raises messageSequence and posts it to
 * messageHandler, which runs the step with that number: background scan start, permission and
 * AppIron check, server key, MS14 customer data with update notice and popups, GA data, a wait for
 * the scan result, lock password, password change prompt and a final save. Each step moves on only
 * when its asynchronous work calls advanceIntroFlow again, from a network callback, dialog button,
 * LiveData observer or onActivityResult. Any failure path sets resultCode to 3 and calls finish,
 * which returns resultCode in the result Intent.
 */
package com.talnolix.mcard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.AuthViewModelFactory;
import com.ai.mcard.CardViewModel;
import com.ai.mcard.PushNotifier;
import com.ai.mcard.ScanLauncher;
import com.ai.mcard.NfcStrings;
import com.ai.mcard.SessionManager;
import com.ai.mcard.SettingFragment;
import com.ai.mcard.TransKeyIntents;
import com.barun.appiron.android.AppIron;
import com.barun.appiron.android.AppIronException;
import com.barun.appiron.android.AppIronResult;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.data.GADataHolder;
import com.talnolix.mcard.network.data.PopupData;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA14;
import com.talnolix.mcard.network.protocol.MC08;
import com.talnolix.mcard.network.protocol.MS03;
import com.talnolix.mcard.network.protocol.MS14;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.setting.SettingPaymentPasswordChangeActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HPopupDialog;
import com.talnolix.mcard.ui.dialog.HPopupURLDialog;
import com.google.zxing.client.android.Contents;
import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.encode.BarcodeEncoder;
import com.nortevia.xecure.util.XActivityIDs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Steps must be entered only through advanceIntroFlow or by re-sending messageSequence, because
 * the handler switches on the message number alone and a skipped or doubled increment would run
 * the wrong step.
 */
public class IntroActivity extends NetworkBaseActivity {
    private static final String EMPTY = "";
    /**
     * Request code passed to ScanLauncher.startBackgroundScan; its outcome arrives in
     * onActivityResult and gates step 6.
     */
    public static final int REQUEST_VACCINE_INIT = 101;
    /**
     * Returned from SettingPaymentPasswordChangeActivity; any result continues the flow.
     */
    public static final int REQUEST_PASSWORD_CHANGE = 102;
    public static final int REQUEST_PERMISSIONS = 103;

    public TextView statusText;
    public ProgressBar progressBar;
    /**
     * Value handed back in finish: 1 until set, 2 after step 9 completes normally, 3 for any abort
     * or error, 4 when MC08 reports registration.
     */
    public int resultCode = 1;
    public boolean exitOnDismiss = true;
    public int pendingCount = 0;
    public long timestamp;
    public Customer customer;
    private CardViewModel viewModel;
    public HDialog dialog;
    public String issueResult;
    public boolean hasPopup = false;
    public ArrayList<PopupData> popupDataList;
    /**
     * Set only when the background scan reports code 1000; step 6 polls this flag and waits until
     * it is true.
     */
    public boolean skipNfcCheck = false;
    /**
     * Copied from the MS14 response; step 9 uses it to decide whether an MC08 check is needed
     * before finishing.
     */
    public boolean isMember = false;
    /**
     * Read from the MS14 customer inside a try block, so it stays false when the customer is null
     * or the version parse throws first.
     */
    public boolean needPasswordChange = false;
    private AppIron appIron;
    /**
     * Kept across calls, so once set, every later post-execute in showUpdateNoticeOrProceed takes
     * the error path.
     */
    private AppIronException appIronError;

    /**
     * Left empty so the back key cannot interrupt the startup chain partway through.
     */
    @Override
    public void onBackPressed() {
        //back key 제거
    }

    /**
     * Resets session state and the NFC-used flag, then wires the view model: a server key reply
     * goes to checkServerKey (step 3 continues there) and errors go to onError.
     */
    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
        SessionManager.init(IntroActivity.this);
        Preference.setUsedNFC(IntroActivity.this, false);

        viewModel = new ViewModelProvider(this, new AuthViewModelFactory(getApplication(), getNetworkProcessor(this))).get(CardViewModel.class);
        viewModel.isSuccess().observe(this, this::checkServerKey);
        viewModel.getShowError().observe(this, this::onError);
        return null;
    }

    /**
     * Exposes the inherited networkProcessor to code that only holds an IntroActivity reference,
     * such as the dialog listener in requestOverlayPermission.
     */
    public static NetworkProcessor getNetworkProcessor(IntroActivity introActivity) {
        return introActivity.networkProcessor;
    }

    /**
     * Runs in step 2 when SessionManager.needAppIronCheck is set. If all four permissions are
     * granted, or the system is older than API 23 where runtime grants do not exist, it goes
     * straight to the AppIron check; otherwise it asks for a permission set that differs from API
     * 30 up, and the flow resumes in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, ScanLauncher.decode(""))
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, GAManager.decodeString(""))
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, ScanLauncher.decode(""))
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, GAManager.decodeString(""))
                        == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        ) {
            // 권한이 있는 경우, 필요한 작업 수행
            showUpdateNoticeOrProceed();
            // Returning here keeps the permission request below from firing once the check has
            // already started.
            return;
        }

        // 권한이 없는 경우, 사용자로부터 권한을 요청해야 함
        if (shouldShowRequestPermissionRationale(ScanLauncher.decode(""))) {
            Log.e(GAManager.decodeString(""), ScanLauncher.decode(""));
        } else {
            Log.e(GAManager.decodeString(""), ScanLauncher.decode(""));
        }

        if (Build.VERSION.SDK_INT >= 30) {
            String[] permissions = new String[]{
                    GAManager.decodeString(""),
                    ScanLauncher.decode(""),
                    GAManager.decodeString(""),
            };
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        } else {
            String[] permissions = new String[]{
                    ScanLauncher.decode(""),
                    GAManager.decodeString(""),
                    ScanLauncher.decode("")
            };
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Any denied entry shows a dialog that finishes the activity on click, and one dialog is shown
     * per denied entry. An empty grant array means the user cancelled the system dialog and also
     * ends with finish. The flow moves on only when every entry is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Guards against the empty array Android delivers when the request is interrupted.
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // 권한이 거부된 경우
                            HDialog.show(this, GAManager.decodeString(""), ScanLauncher.decode(""), new HDialog.OnHDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            isPermissionGranted = false;
                        }
                    }

                    if (isPermissionGranted) {
                        // 권한이 있는 경우
                        showUpdateNoticeOrProceed();
                    }
                } else {
                    // 사용자가 권한 대화 상자를 취소한 경우
                    HDialog.show(this, GAManager.decodeString(""), ScanLauncher.decode(""), new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                }
                break;
        }
    }

    /**
     * Gets the key managers from a factory for the decoded algorithm and initializes an SSLContext
     * with them; the null trust manager and random arguments make the provider use its defaults.
     */
    public void initSslContext() throws Exception {
        KeyManager[] keyManagers = KeyManagerFactory.getInstance(GAManager.decodeString("")).getKeyManagers();

        SSLContext sc = SSLContext.getInstance(ScanLauncher.decode(""));
        sc.init(keyManagers, null, null);
    }

    /**
     * The test marker view is shown only outside production. popupDataList is created before the
     * first step because step 9 and the popup listener both write into it.
     */
    @Override
    public void onContentViewSet() {
        if (!SessionManager.isProduction) {
            findViewById(R.id.tvTest).setVisibility(View.VISIBLE);
        }
        popupDataList = new ArrayList<>();
        advanceIntroFlow();
    }

    /**
     * Increment and send happen together so each call moves exactly one step ahead, for example
     * from 4 to 5 after MS14 and its popups are done.
     */
    public void advanceIntroFlow() {
        ++messageSequence;
        messageHandler.sendEmptyMessage(messageSequence);
    }

    /**
     * Current step number; it starts at 0, so the first advanceIntroFlow call runs step 1.
     * onResume re-sends it to repeat a step.
     */
    public int messageSequence;
    /**
     * Bound to the main looper so every step, including those advanced from background callbacks,
     * runs on the UI thread. It overrides dispatchMessage, so messages are handled directly
     * without going through handleMessage.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starts the background scan asynchronously and advances at once; step 6 later
                    // waits for its result.
                    isNfcSupported(IntroActivity.this);
                    initVaccine();
                    advanceIntroFlow();
                    break;
                case 2:
                    if (SessionManager.needAppIronCheck) {
                        checkPermissions();
                    } else {
                        advanceIntroFlow();
                    }
                    break;
                case 3:
                    // Continues in checkServerKey through the isSuccess observer set up in
                    // createContentView.
                    viewModel.requestServerKey(Preference.getUUID(IntroActivity.this));
                    break;
                case 4:
                    MS14 ms14 = new MS14(getNetworkForMs14(IntroActivity.this));
                    // Continues in onSuccess, which handles the update notice and popups before
                    // advancing.
                    request(ms14, false);
                    break;
                case 5:
                    // Advances from the Retrofit callback whether or not the call succeeds.
                    requestGaData(Preference.getUUID(IntroActivity.this));
                    break;
                case 6:
                    // 백신 초기화가 끝날 때까지 대기
                    if (skipNfcCheck) {
                      advanceIntroFlow();
                    } else {
                        // Re-sends the same step number after 100 ms without incrementing, so this
                        // step repeats until onActivityResult sets skipNfcCheck or finishes the
                        // activity.
                        messageHandler.sendEmptyMessageDelayed(messageSequence, 100);
                    }
                    break;
                case 7:
                    // Continues through AppLockActivity and request code 9998 in onActivityResult
                    // when a lock password exists.
                    checkLockPassword();
                    break;
                case 8:
                    if (needPasswordChange) {
                        // Continues from the dialog buttons: "next time" advances, MA14 advances
                        // on success, and the password change screen advances on return.
                        requestOverlayPermission();
                    } else {
                        advanceIntroFlow();
                    }
                    break;
                case 9:
                    // Popups the user checked in this run are saved for filterPopupList on the
                    // next start, and a marker value is stored. A different marker is stored when
                    // the list is empty, and filterPopupList compares against that marker before
                    // using saved data.
                    if (popupDataList.size() != 0) {
                        Preference.setPopupData(IntroActivity.this, popupDataList);
                        Preference.setNull(IntroActivity.this, NfcStrings.xorDecode(EMPTY));
                    } else {
                        Preference.setNull(IntroActivity.this, XActivityIDs.decodeString(EMPTY));
                    }
                    // Marks normal completion so the caller receives 2, unless MC08 later changes
                    // it to 4.
                    exitOnDismiss = false;
                    resultCode = 2;
                    Logger.log(NfcStrings.xorDecode(EMPTY), XActivityIDs.decodeString(EMPTY) + isMember);

                    if(!isMember){
                        String applNo = Preference.getApplNo(IntroActivity.this);
                        // A non-member with a stored application number and the matching issue
                        // result is checked with MC08, and its onSuccess finishes the activity.
                        // Every other case finishes here.
                        if(!applNo.equals("") && issueResult.equals(NfcStrings.xorDecode(EMPTY))){
                            MC08 mc08 = new MC08(getNetworkForMc08(IntroActivity.this), Preference.getCustNo(IntroActivity.this));
                            request(mc08);
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                    break;
            }
        }

    };

    /**
     * Same inherited networkProcessor as getNetworkProcessor; used to build the MC08 request in
     * step 9.
     */
    public static NetworkProcessor getNetworkForMc08(IntroActivity introActivity) {
        return introActivity.networkProcessor;
    }

    public static NetworkProcessor getNetworkForMs14(IntroActivity introActivity) {
        return introActivity.networkProcessor;
    }

    /**
     * Reports whether the device has the decoded system feature; step 1 calls it but does not use
     * the result.
     */
    public static boolean isNfcSupported(Context context){
        return context.getPackageManager()
                .hasSystemFeature(GAManager.decodeString(""));
    }

    /**
     * Closes any tracked dialog before leaving so it is not left attached to a finished window.
     * The result is always RESULT_OK, and the real outcome is carried in the extra as resultCode.
     */
    @Override
    public void finish() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Intent intent = new Intent();
        intent.putExtra(ScanLauncher.decode(""), resultCode);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Cancels notifications and starts the background scan off the main thread. The scan answers
     * through onActivityResult with REQUEST_VACCINE_INIT. If starting it throws, a notice dialog
     * ends startup with result 3.
     */
    private void initVaccine() {
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... arg0) {
                try {
                    ScanLauncher.cancelNotifications(IntroActivity.this);
                    ScanLauncher.startBackgroundScan(IntroActivity.this, REQUEST_VACCINE_INIT);
                } catch (Exception e) {
                    HDialog.showNotice(IntroActivity.this, R.string.dialog_error_init_vaccine,
                            new HDialog.OnHDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    resultCode = 3;
                                    finish();
                                }
                            });
                }

                return null;
            }
        }.execute();
    }

    /**
     * Calls AppIron authenticateApp on a background thread. Only whether an AppIronException was
     * caught decides the outcome; the returned result object is not inspected here.
     */
    public void showUpdateNoticeOrProceed() {
        new AsyncTask<Void, Void, AppIronResult>() {
            @Override
            public AppIronResult doInBackground(Void... params) {
                AppIronResult result = null;

                try {
                    appIron = AppIron.getInstance(IntroActivity.this);
                    result = appIron.authenticateApp(Environment.APPIRON_URL, 10);
                } catch (AppIronException e) {
                    e.printStackTrace();
                    appIronError = e;
                    return null;
                }

                return result;
            }

            @Override
            public void onPostExecute(AppIronResult result) {

                // Any stored AppIron error stops the flow: a dialog shows the code, and dismissing
                // it finishes with result 3.
                if (appIronError != null) {
                    int errorClass = appIronError.getErrorCode();
                    // Integer division picks the error family, so codes from 1100 to 1199 (for
                    // example 1105 / 100 = 11) get the c10001 message. Every other code gets the
                    // generic AppIron message.
                    if (errorClass / 100 == 11) {
                        HDialog.show(IntroActivity.this, getResources().getString(R.string.dialog_title_error),
                                getResources().getString(R.string.c10001) + PushNotifier.decode("") + appIronError.getErrorCode() + TransKeyIntents.decodeXorString(""), new HDialog.OnHDialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        exitOnDismiss = true;
                                        resultCode = 3;
                                        finish();
                                    }
                                });
                    } else {
                        HDialog.show(IntroActivity.this, getResources().getString(R.string.dialog_title_error),
                                getResources().getString(R.string.dialog_desc_appiron_check) +
                                        PushNotifier.decode("")
                                        + appIronError.getErrorCode() + TransKeyIntents.decodeXorString(""), new HDialog.OnHDialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                exitOnDismiss = true;
                                resultCode = 3;
                                finish();
                            }
                        });
                    }

                } else {
                    advanceIntroFlow();
                }

            }
        }.execute();
    }

    /**
     * Fetches popups only when MS14 reported any. MS03 then continues in onSuccess; otherwise the
     * flow goes straight to the next step.
     */
    private void requestPopupData() {
        if (hasPopup) {
            MS03 ms03 = new MS03(networkProcessor);
            request(ms03, false);
        } else {
            advanceIntroFlow();
        }
    }

    /**
     * Without a stored lock password this step is skipped. With one, AppLockActivity runs and
     * onActivityResult code 9998 decides whether to continue or abort.
     */
    private void checkLockPassword() {
        if (Preference.hasLockPassword(this)) {
            AppLockActivity.startWithExtra(this, 9998, false);
        } else {
            advanceIntroFlow();
        }
    }

    @Override
    public void registerNotificationReceiver() {
    }

    @Override
    public void unregisterNotificationReceiver() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_intro;
    }

    /**
     * Clears the pending steps, including the 100 ms polling of step 6, so no step runs after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The parameter resultCode shadows the field, so the field is written as this.resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_VACCINE_INIT:

                // Scan result codes 1200, 1210, 1010 and 1100 abort with result 3, and 1000
                // releases the wait in step 6. Any other code changes nothing, so step 6 keeps
                // polling.
                switch (resultCode) {
                    case 1200:
                    case 1210:
                        this.resultCode = 3;
                        finish();
                        break;
                    case 1000:
                        skipNfcCheck = true;
                        break;
                    case 1010:
                        this.resultCode = 3;
                        finish();
                        break;
                    case 1100:
                        this.resultCode = 3;
                        finish();
                        break;
                }

                break;

            // RESULT_OK from the lock screen continues the flow; any other result, including
            // backing out, aborts with 3.
            case 9998:
                if (resultCode == RESULT_OK) {
                    advanceIntroFlow();
                } else {
                    this.resultCode = 3;
                    finish();
                }
                break;
            // Continues whether or not the password was actually changed.
            case REQUEST_PASSWORD_CHANGE:
                advanceIntroFlow();
                break;
        }
    }

    /**
     * A dialog still showing on return, such as the NFC prompt after the user opened settings, is
     * dismissed and the current step is re-sent without incrementing. This re-runs the same check
     * with the new device state.
     */
    @Override
    public void onResume() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            messageHandler.sendEmptyMessage(messageSequence);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the NFC prompt only while the stored preference is 0, meaning "never show" was not
     * chosen earlier. The prompt appears only when the device has the decoded host-card feature
     * and the NFC adapter is missing or off; every other case advances at once.
     */
    public void checkNfcAndStart() {
        if (Preference.getInt(IntroActivity.this, GAManager.decodeString("")) == 0 ? true : false) {
            boolean hasHostApduService = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                hasHostApduService = getPackageManager()
                        .hasSystemFeature(ScanLauncher.decode(""));
            }

            if (hasHostApduService) {
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
                if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
                    // The dialog is kept in the dialog field so onResume can dismiss it and repeat
                    // this step after the user returns from settings.
                    dialog = HDialog.show(IntroActivity.this, getResources().getString(R.string.dialog_title_notice), getResources().getString(R.string.dialog_desc_nfc_turn_on_hce),
                            3, new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_never_show), getResources().getString(R.string.btn_ok)}, new HDialog.OnHDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Button 1 stores 1 so later runs skip the prompt. Button 2
                                    // opens a settings screen, chosen by API level, without
                                    // advancing; onResume then re-runs the check. Any other button
                                    // advances.
                                    if (which == 1) {
                                        Preference.putInt(IntroActivity.this, Intents.decodeString(""), 1);
                                        advanceIntroFlow();
                                    } else if (which == 2) {
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                            startActivity(new Intent(BarcodeEncoder.decodeString("")));
                                        } else {
                                            startActivity(new Intent(Intents.decodeString("")));
                                        }

                                    } else {
                                        advanceIntroFlow();
                                        dialog.dismiss();
                                    }
                                }

                            }, null);
                } else {
                    advanceIntroFlow();

                }
            } else {
                advanceIntroFlow();
            }

        } else {
            advanceIntroFlow();

        }
    }


    /**
     * Fires on each isSuccess emission. The hashCode comparison is a quick pre-check before the
     * full equals against the decoded expected value. Only a match stores the server key and
     * advances, and a setServerKey failure is ignored. Any other value leaves step 3 waiting.
     */
    public void checkServerKey(String isNeedEtSn) {
        if (isNeedEtSn.hashCode() == 2375208 && isNeedEtSn.equals(GAManager.decodeString(""))) {
            try {
                networkProcessor.setServerKey(viewModel.getServerKey());
            } catch (MCardException e) {

            }
            advanceIntroFlow();
        }
    }

    /**
     * Continues whichever step sent the request: MS14 (step 4) and MS03 (still step 4), MA14 (step
     * 8) and MC08 (step 9).
     */
    @Override
    public void onSuccess(IProtocol protocol) {
        if (protocol instanceof MS14) {
            MS14 mS14 = (MS14) protocol;
            // A missing response body ends the app via SessionManager.exitApp instead of finishing
            // with a result code.
            if (mS14 == null || mS14.getReceiveData() == null) {

                HDialog.showError(this, getString(R.string.error), new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionManager.exitApp(IntroActivity.this);
                    }
                });
                return;
            }
            MS14.ReceiveData ms14Data = mS14.getReceiveData();

            // All parsing shares one try, so the first bad number skips everything after it. For
            // example, an unparsable renewTarget leaves reIssue, expDate and the renewal popup
            // unset.
            try {
                HomeActivity.renewTarget = Integer.parseInt(ms14Data.renewTarget);
                // A renewal target of 2 is stored as 1. The card-type check below re-parses the
                // raw string, so a raw 2 still counts as nonzero there.
                if (HomeActivity.renewTarget == 2) {
                    HomeActivity.renewTarget = 1;
                }

                HomeActivity.reIssue = Integer.parseInt(ms14Data.reIssue);
                HomeActivity.expDate = ms14Data.expDate;

                Preference.setPopupRenewal(IntroActivity.this, ms14Data.renewalPopup.trim());
                if (Integer.parseInt(ms14Data.renewTarget) != 0 && Integer.parseInt(ms14Data.reIssue) != 0) {
                    Preference.setCardDataType(IntroActivity.this, 2);

                }

            } catch (Exception e) {
            }
            // Set even when parsing above failed, so HomeActivity treats MS14 data as received
            // either way.
            HomeActivity.ms14Received = true;
            isMember = ms14Data.isMember;
            if (!ms14Data.isMember) {
                // When the server says non-member but this device still holds member data and the
                // app state is not the decoded value, the device logs the event and clears its
                // session data.
                if (Preference.isMember(this) && !Preference.getAppState(this).equalsIgnoreCase(ScanLauncher.decode(""))) {
                    requestLog(GAManager.decodeString(""), ScanLauncher.decode("") + Preference.getCustNo(IntroActivity.this) + GAManager.decodeString(""));
                    SessionManager.clearData(IntroActivity.this);
                }

            }
            customer = ms14Data.customer;
            if (customer != null) {
                Preference.setCustType(this, customer.getCustomerType());
                Preference.setCustName(this, customer.getName());

                // Customer type 4 is marked as retired and all stored memberships are deleted from
                // the local database.
                if (customer.getCustomerType() == 4) {
                    Preference.setRetiredCustomer(this);
                    HDbHelper dbHelper = new HDbHelper(this);
                    dbHelper.deleteAllMembership();
                    dbHelper.close();
                }
            }

            issueResult = ms14Data.issueResult;
            hasPopup = ms14Data.hasPopup;

            boolean isAppUpdateNeed = false;
            try {
                PackageInfo pinfo;
                pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                // An update is needed only when the server's numeric appVersion is greater than
                // the installed versionCode. For example, server 105 against installed 104
                // triggers it. A parse failure leaves it false.
                if (Integer.parseInt(ms14Data.appVersion) > pinfo.versionCode) {
                    //업데이트 필요
                    isAppUpdateNeed = true;
                }
                needPasswordChange = customer.isNeedToChangePassword();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The update notice takes over advancing; without an update the popup fetch does.
            if (isAppUpdateNeed) {

                showUpdateNotice(mS14.getReceiveData().isFoceUpdate);
            } else {
                requestPopupData();
            }
        } else if (protocol instanceof MS03) {
            MS03 mS03 = (MS03) protocol;
            ArrayList<PopupData> popupList = mS03.getPopupDataList();
            // A null popup list skips straight on; a non-null list, even an empty one, goes
            // through filterPopupList and showPopupAt, which then advance.
            if (popupList != null) {
                filterPopupList(popupList);
            } else {
                advanceIntroFlow();
            }
        } else if (protocol instanceof MA14) {
            advanceIntroFlow();
        } else if (protocol instanceof MC08) {
            MC08 mc08 = (MC08) protocol;
            // A matching registration flag makes the caller receive 4; otherwise the stored MC08
            // value is cleared. Both paths end the activity.
            if (mc08.getIsReg().equalsIgnoreCase(ScanLauncher.decode(""))) {
                resultCode = 4;
            }else{
                Preference.setMc08(IntroActivity.this, "");
            }
            finish();
        }
    }

    /**
     * Opens the app settings screen through SettingFragment, then ends startup with result 3.
     */
    public void clearAndExit() {
        SettingFragment.openAppSettings(this);
        resultCode = 3;
        finish();
    }

    /**
     * Button 1 in either dialog calls clearAndExit. With a forced update any other button aborts
     * with 3; with an optional update any other button skips the update and continues the flow.
     */
    public void showUpdateNotice(boolean isForceUpdate) {
        if (isForceUpdate) {
            HDialog.showNotice(this, getResources().getString(R.string.btn_finish),
                    getResources().getString(R.string.btn_app_update),
                    getResources().getString(R.string.dialog_desc_app_forced_update),
                    new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 1) {
                                clearAndExit();
                            } else {
                                resultCode = 3;
                                finish();
                            }
                        }
                    }, null);
        } else {
            HDialog.showNotice(this, getResources().getString(R.string.btn_cancel),
                    getResources().getString(R.string.btn_app_update),
                    getResources().getString(R.string.dialog_desc_app_update),
                    new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 1) {
                                clearAndExit();
                            } else {
                                advanceIntroFlow();
                            }
                        }
                    }, null);
        }

    }

    /**
     * which 0 ("next time") continues at once. which 1 sends MA14, and its onSuccess continues.
     * Any other button opens the password change screen, which continues on return through
     * REQUEST_PASSWORD_CHANGE.
     */
    public void requestOverlayPermission() {

        HDialog.showNotice(this, getResources().getString(R.string.btn_cancel),
                getResources().getString(R.string.btn_next_time),
                getResources().getString(R.string.btn_change_password),
                getResources().getString(R.string.dialog_desc_over_password), new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            advanceIntroFlow();
                        } else if(which ==1){
                            MA14 ma14 = new MA14(getNetworkProcessor(IntroActivity.this), Preference.getCustNo(IntroActivity.this));
                            request(ma14);
                        }else {
                            Intent intent = new Intent(IntroActivity.this, SettingPaymentPasswordChangeActivity.class);
                            startActivityForResult(intent, REQUEST_PASSWORD_CHANGE);
                        }
                    }
                }, null);
    }

    /**
     * Only checked popups are recorded. Popups whose view type is not 1 get today's date, as an
     * int parsed from the decoded date pattern, before being added to popupDataList. A formatting
     * or parse failure drops the entry without error.
     */
    public HPopupDialog.OnChangePopupStateListener popupStateListener =
            new HPopupDialog.OnChangePopupStateListener() {
                @Override
                public void onChangePopupState(PopupData popupData, boolean checked) {

                    if (checked) {
                        try {
                            int lastViewDate = 0;
                            if (popupData.getViewType() != 1) {
                                SimpleDateFormat sdf = new SimpleDateFormat(Contents.decodeString(""));
                                Calendar cal = Calendar.getInstance();
                                String day = sdf.format(cal.getTime());
                                lastViewDate = Integer.parseInt(day);
                                popupData.setPopupLastViewDate(lastViewDate);
                            }
                            popupDataList.add(popupData);
                        } catch (Exception e) {

                        }
                    }
                }
            };

    /**
     * Reset for each new popup in filterPopupList. It records whether that popup matched a saved
     * one, and it is shared state only because it is a field.
     */
    public boolean popupHandled = false;

    /**
     * Splits the server popups into those already saved from earlier runs and those to show now.
     * Saved matches are not shown and are carried into popupDataList so step 9 saves them again.
     * Unmatched popups are shown in order by showPopupAt.
     */
    public void filterPopupList(ArrayList<PopupData> newList) {
        ArrayList<PopupData> dialogList = new ArrayList<>();
        ArrayList<PopupData> lastViewList = Preference.getPopupData(this);
        for (int i = 0; i < newList.size(); i++) {
            PopupData newData = newList.get(i);
            popupHandled = false;
            // Saved entries are consulted only when the stored marker differs from this decoded
            // value.
            if (!GAManager.decodeString("").equals(Preference.getNull(this))) {
                for (int j = 0; j < lastViewList.size(); j++) {
                    PopupData viewedData = lastViewList.get(j);
                    // Ids are compared ignoring case. For example, new [A, B] against saved [a]
                    // carries a forward and shows only B.
                    if (newData.getId().equalsIgnoreCase(viewedData.getId())) {
                        popupDataList.add(viewedData);
                        // The matched saved entry is removed so it cannot match a second server
                        // popup with the same id.
                        lastViewList.remove(viewedData);
                        popupHandled = true;
                        break;
                    }
                }

            }
            if (!popupHandled) {
                dialogList.add(newData);
            }

        }
        showPopupAt(dialogList, 0);
    }


    /**
     * Shows the popups one at a time. Each dialog's dismiss listener calls this method with index
     * + 1, so the next popup opens only after the current one closes. Once index reaches the list
     * size, or the list is empty or null, the flow advances.
     */
    public void showPopupAt(final ArrayList<PopupData> popupList, final int index) {
        if (popupList != null && popupList.size() > index) {
            PopupData data = popupList.get(index);
            // Type 1 uses the plain popup dialog and any other type uses the URL dialog. Both
            // report checks through popupStateListener and chain on dismiss the same way.
            if (data.getPopupType() == 1) {
                HPopupDialog dialog = new HPopupDialog(IntroActivity.this, data);
                dialog.setOnChangePopupStateListener(popupStateListener);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showPopupAt(popupList, index + 1);
                    }
                });
                dialog.show();
                return;

            } else {
                HPopupURLDialog dialog = new HPopupURLDialog(IntroActivity.this, data);
                dialog.setOnChangePopupStateListener(popupStateListener);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showPopupAt(popupList, index + 1);
                    }
                });
                dialog.show();
            }

        } else {
            advanceIntroFlow();
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);
    }

    /**
     * A null exception is replaced by a generic ERROR so a message can always be shown. When the
     * error code and the message both start with their decoded prefixes, the first character of
     * the message is dropped. Dismissing the dialog aborts with 3.
     */
    @Override
    public void showError(MCardException mCardException) {
        if (mCardException == null) {
            mCardException = new MCardException(ErrorCode.ERROR);
        }
        String msg = mCardException.getMessage(this);
        if (mCardException.getErrorCode().startsWith(ScanLauncher.decode(""))) {
            if (msg.startsWith(GAManager.decodeString(""))) {
                msg = msg.substring(1);
            }
        }
        HDialog.show(this, getResources().getString(R.string.dialog_title_error),
                msg, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resultCode = 3;
                        finish();
                    }
                });
    }

    /**
     * Any outcome leaves GAManager with a data holder, which is the response body on success or an
     * empty holder on an HTTP error or failure. It then advances the flow and sends the logout
     * event, so startup never stops on this call.
     */
    public void requestGaData(String uuid) {
        Call<GADataHolder> gaDataResponseCall = RetrofitBuilder.createApi().getGAData(uuid);
        gaDataResponseCall.enqueue(new Callback<GADataHolder>() {
            @Override
            public void onResponse(Call<GADataHolder> call, Response<GADataHolder> response) {
                if (response.isSuccessful()) {
                    GADataHolder gaResponse = response.body();
                    GAManager.getInstance(getApplicationContext()).dataHolder = gaResponse;
                    advanceIntroFlow();
                    sendGaLogout();
                } else {
                    GAManager.getInstance(getApplicationContext()).dataHolder = new GADataHolder();
                    advanceIntroFlow();
                    sendGaLogout();
                }
            }

            @Override
            public void onFailure(Call<GADataHolder> call, Throwable t) {
                GAManager.getInstance(getApplicationContext()).dataHolder = new GADataHolder();
                advanceIntroFlow();
                sendGaLogout();
            }
        });
    }

    /**
     * Sends a logout event to GAManager with the intro screen name and an empty second argument,
     * using whatever data holder requestGaData just stored.
     */
    private void sendGaLogout() {
        GAManager.getInstance(getApplicationContext()).sendDataLogout(getResources().getString(R.string.intro), "");
    }

}
