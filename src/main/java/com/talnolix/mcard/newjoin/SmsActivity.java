/*
 * Runs an SMS identity check and then routes the verified user onward according to how the screen
 * was entered. The user agrees to the terms and enters a name, a six-digit birth date, one more
 * digit and a phone number. requestAuthSms checks these fields and sends an MA02Request through
 * SmsAuthViewModel; its success observer stores authKey and starts a 180-second countdown.
 * requestAuthCode then sends MA16 with the typed code and a fresh random key. onSuccess compares
 * the returned token with that key and, for card holders, runs an MC08 check before
 * verifyCustomer. Once verified is set, the confirm button picks a path from entryType: the keypad
 * fragment, fingerprint screens, returning a result, the card-application page, or a session
 * restart.
 */
package com.talnolix.mcard.newjoin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.SmsAuthViewModel;
import com.ai.mcard.SmsAuthViewModelFactory;
import com.ai.mcard.ValueChangedListener;
import com.ai.mcard.CscenterGuideFragment;
import com.ai.mcard.TranskeyInputFragment;
import com.ai.mcard.TimerCallback;
import com.ai.mcard.DateUtil;
import com.ai.mcard.ProgressDialogHelper;
import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.JoinHelper;
import com.ai.mcard.SessionManager;
import com.ai.mcard.StoreUtils;
import com.ai.mcard.CountdownTimer;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.SMSBroadcastReceiver;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.join.TermLayout;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA16;
import com.talnolix.mcard.network.protocol.MC08;
import com.talnolix.mcard.network.protocol.MS14;
import com.talnolix.mcard.network.retrofit.req.MA02Request;
import com.talnolix.mcard.network.retrofit.util.ApiMcardException;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.SimpleListAdapter;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.blur.Blur;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HSelectorDialog;
import com.google.zxing.client.android.Contents;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SMS 본인인증
 */
public class SmsActivity extends NetworkBaseActivity implements TimerCallback, TermLayout.OnSelectTermListener, DatePicker.OnDateChangedListener, ValueChangedListener, View.OnClickListener
{
    /* ===================================================================== */
    /* Constants                                                             */
    /* ===================================================================== */

    /* Constant Request Code */
    private final int FINISH = 1001;
    /**
     * Request code used to start FingerPrintAuthActivity for ENTRY_FINGER_AUTH when
     * HomeActivity.pendingStepStatic is not 33. A RESULT_OK for it restarts the session in
     * onActivityResult.
     */
    private final int REQ_FINGER = 4;
    /**
     * Request code used to start FingerPrintAuthActivity for ENTRY_PASSWORD_CHANGE. A RESULT_OK
     * for it only finishes this activity.
     */
    private final int REQ_JOIN = 5;
    /**
     * Request code used for ENTRY_FINGER_AUTH when HomeActivity.pendingStepStatic is already 33.
     * On RESULT_OK it keeps step 33 and marks the session active before restarting.
     */
    private final int REQ_FINGER2 = 6;
    private final int REQ_NONE = 0;

    /* Enter state */
    public static final int ENTRY_NEW = 0;
    /**
     * Entry types are read from the launching intent into entryType. They choose the analytics
     * call in createContentView and the branch taken by the confirm button once verified.
     */
    public static final int ENTRY_FINGER_AUTH = 1;
    public static final int ENTRY_PASSWORD_CHANGE = 2;
    public static final int ENTRY_REISSUE = 3;
    public static final int ENTRY_RETURN_RESULT = 4;

    /**
     * Matched in onRequestPermissionsResult to the request made by checkPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private View rootView;
    public LinearLayout termContainer;
    public CheckBox agreeAllCheck;
    public EditText birthInput1;
    public EditText birthInput2;
    public EditText certCodeInput;
    public EditText nameInput;
    public Button certRequestButton, certCheckButton;
    public TextView carrierText;
    public EditText phoneInput;
    public TextView resultMessage;
    public ImageView clearButton;
    private ScrollView scrollView;
    /**
     * Countdown driving onFinishedAt, which updates the timer label and can lift resendBlocked,
     * and onFinished, which handles code expiry.
     */
    private CountdownTimer timerHelper;
    private TextView timerText;
    /**
     * Set only in verifyCustomer. Until it is true the confirm button ignores clicks.
     */
    private boolean verified = false;
    private boolean smsAuthEnabled = false;
    /**
     * Blocks btnCertReq while true. It is set when an SMS is requested and cleared by the
     * countdown, by any MA16 success, or by an error from a matching API name.
     */
    private boolean resendBlocked;
    /**
     * Filled in resource order by setupTermLayouts. The last entry gets a carrier-dependent URL in
     * onTermDetailClicked.
     */
    private ArrayList<TermLayout> termLayouts;
    /**
     * Null until the view model reports a successful send, and reset to null at every new request.
     * requestAuthCode refuses to run while it is null.
     */
    private String authKey;
    private JoinHelper memberHelper;
    private String pendingTag;
    private Timer authTimer;
    public TimerTask authTimerTask = new TimerTask() {
        @Override
        public void run() {
            resendBlocked = false;
        }
    };

    private Customer customer;
    private String returnAuthToken;
    public LinearLayout confirmLayout;

    // 통신사 선택 위치
    private int flowMode = 1;
    /**
     * Defaults to ENTRY_NEW. It is overwritten from the intent extra in createContentView and
     * possibly again in onContentViewSet.
     */
    private int entryType = ENTRY_NEW;
    private int authStep = 0;
    private String mac;
    private Activity activity;

    private String applNo;
    private String applResult;

    /**
     * arn and mac come from the MA16 response. They are saved to Preference and passed to
     * TranskeyInputFragment.
     */
    private String arn;
    /**
     * Format string filled with minutes and seconds by onFinishedAt.
     */
    private String timerFormat;
    /**
     * Phone text after the replaceAll stripping in requestAuthSms. It is used for the ten-digit
     * check, the request, and submitCustomer.
     */
    private String normalizedPhone;
    private String custNo;
    /**
     * Regenerated for every MA16 request. onSuccess accepts the result only if the server echoes
     * this value back as returnAuthToken.
     */
    private String randomKey;
    /**
     * Taken from the MA16 response. It decides between the MC08 check, the keypad fragment, or the
     * card-application flow.
     */
    private boolean hasCard = false;

    /**
     * Registered in createContentView and unregistered in onDestroy. It writes received codes into
     * certCodeInput.
     */
    private JoinSMSBR smsReceiver;
    private SmsAuthViewModel authViewModel;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };

    /**
     * Static accessor to the inherited networkProcessor. The anonymous dismiss listener in
     * onSuccess uses it to build MC08.
     */
    public static NetworkProcessor getNetworkProcessor(SmsActivity activity) {
        return activity.networkProcessor;
    }

    /**
     * Order matters here. termLayouts must exist before setupTermLayouts, and the input fields
     * must be found before checkPermissions, because setupCarrierSpinner writes phoneInput. The
     * success observer uses timerText and timerHelper, which are assigned further down, so it
     * depends on the callback arriving after this method returns.
     */
    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        Preference.setCardDataType(this, 2);

        setShowMenu(false);
        setShowBack(false);
        setShowClose(true);

        customer = new Customer();
        activity = this;
        rootView = this.getLayoutInflater().inflate(R.layout.activity_sms, null);
        timerFormat = getResources().getString(R.string.sms_timer);
        this.getWindow().setSoftInputMode(3);

        // A missing extra yields 0, so the screen behaves as ENTRY_NEW.
        entryType = getIntent().getIntExtra(DateUtil.decodeXor(""), 0);

        // Only new, password-change and reissue entries send an analytics event here; fingerprint
        // and return-result entries log nothing.
        if(entryType == ENTRY_NEW){
            GAManager.getInstance(this.getApplicationContext()).sendDataLogout(getResources().getString(R.string.intro_sms),"");
        }else if(entryType == ENTRY_PASSWORD_CHANGE){
            logLogin(getResources().getString(R.string.password_change_bio_phone_auth));
        }else if(entryType == ENTRY_REISSUE){
            logLogin(GAManager.decodeString(""));
        }

        // The factory hands the activity's networkProcessor to the view model. ViewModelProvider
        // scopes the view model to this activity, so it survives configuration changes.
        authViewModel = new ViewModelProvider(this, new SmsAuthViewModelFactory(getApplication(), networkProcessor)).get(SmsAuthViewModel.class);

        // Only a value matching the expected success constant counts. It copies the view model's
        // key into authKey, shows the countdown, and on dialog dismiss moves focus to the code
        // field.
        authViewModel.isSuccess().observe(this, success -> {
            if (success.equals(DateUtil.decodeXor(""))) {
                authKey = authViewModel.key;

                timerText.setVisibility(View.VISIBLE);
                // 180 seconds to enter the code. onFinishedAt clears resendBlocked once the
                // remaining tick drops under 120, so a resend is allowed after about one minute.
                timerHelper.start2(180L);
                HDialog.show(this, R.string.dialog_title_auth, R.string.dialog_desc_sms_send, null, result->{
                    certCodeInput.requestFocus();
                    ActivityKeyboardHelper.hideKeyboard(activity);
                });
            }
        });

        // Send failures go to onError(Throwable), which may lift resendBlocked for a matching API
        // name.
        authViewModel.getShowError().observe(this, throwable -> {
            onError(throwable);
        });

        termLayouts = new ArrayList<>();
        authTimer = new Timer();
        timerHelper = new CountdownTimer(this);
        timerHelper.setListener(this);

        smsReceiver = new JoinSMSBR();
        // The receiver stays registered for the activity's whole life and must be paired with the
        // unregisterReceiver in onDestroy.
        registerReceiver(smsReceiver, new IntentFilter(DateUtil.decodeXor("")));

        setupTermLayouts(rootView);


        scrollView = (ScrollView) rootView.findViewById(R.id.svSMS);
        rootView.findViewById(R.id.tvAgreeAll01).setOnClickListener(this);
        agreeAllCheck = (CheckBox) rootView.findViewById(R.id.cbAllAgree01);
        agreeAllCheck.setOnClickListener(this);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.btnConfirm);
        confirmLayout.setOnClickListener(this);
        nameInput = (EditText) rootView.findViewById(R.id.etName);
        timerText = (TextView) rootView.findViewById(R.id.tvTimer);
        birthInput1 = (EditText) rootView.findViewById(R.id.etBirth1);
        birthInput2 = (EditText) rootView.findViewById(R.id.etBirth2);
        phoneInput = (EditText) rootView.findViewById(R.id.etPhone);
        certCodeInput = (EditText) rootView.findViewById(R.id.etCertCode);
        certCheckButton = (Button) rootView.findViewById(R.id.btnCertCheck);
        certRequestButton = (Button) rootView.findViewById(R.id.btnCertReq);
        resultMessage = (TextView) rootView.findViewById(R.id.tvResultMsg);
        clearButton = (ImageView) rootView.findViewById(R.id.btnClear);

        // The formatter inserts separators as the user types, which is why every use of the phone
        // text first passes it through replaceAll.
        phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // If permissions are already granted, setupCarrierSpinner runs now; otherwise it runs from
        // onRequestPermissionsResult after the user grants them.
        checkPermissions(rootView);

        clearButton.setOnClickListener(this);
        certRequestButton.setOnClickListener(this);
        certCheckButton.setOnClickListener(this);

        // Prefills the stored number. The field is enabled only when nothing is stored;
        // setupCarrierSpinner disables it again when a number exists.
        phoneInput.setText(Preference.getPhoneNumber(this));
        if("".equals(Preference.getPhoneNumber(this))||Preference.getPhoneNumber(this)==null){
            phoneInput.setEnabled(true);
        }

        birthInput1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // After six digits, focus jumps to the single-digit field.
                if(birthInput1.length() == 6){
                    birthInput2.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        birthInput2.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Any change to the second field, including a deletion, moves focus to the phone
                // field and shows the keyboard.
                ActivityKeyboardHelper.showKeyboard(activity);
                phoneInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The phone-number consent dialog appears every time the view is built; refusing it
        // terminates the process.
        showAgreeDialog();

        return rootView;
    }

    /**
     * Re-reads entryType only when the intent carries the checked extra, and then sets the title
     * image.
     */
    @Override
    public void onContentViewSet() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(GAManager.decodeString(""))) {
                entryType = intent.getIntExtra(DateUtil.decodeXor(""), 0);
            }
        }

        int iconId = R.drawable.title_17;

        setImageTitle(iconId);
    }

    /**
     * Because && binds tighter than ||, the test reads as "all four permissions granted, or API
     * level below 23". Before API 23 permissions are granted at install, so no runtime request is
     * needed.
     */
    private void checkPermissions(View root) {
        if (ContextCompat.checkSelfPermission(this, GAManager.decodeString("")) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, DateUtil.decodeXor("")) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, GAManager.decodeString("")) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, DateUtil.decodeXor("")) == PackageManager.PERMISSION_GRANTED ||
            Build.VERSION.SDK_INT < 23) {

            setupCarrierSpinner(root);

            return;
        }


        // Both branches only log; no rationale UI is shown before the request.
        if (shouldShowRequestPermissionRationale(GAManager.decodeString(""))) {
            Log.e(DateUtil.decodeXor(""), GAManager.decodeString(""));
        } else {
            Log.e(DateUtil.decodeXor(""), GAManager.decodeString(""));
        }

        // The answer arrives asynchronously in onRequestPermissionsResult with
        // REQUEST_PERMISSIONS.
        requestPermissions(new String[]{DateUtil.decodeXor(""), GAManager.decodeString(""),DateUtil.decodeXor(""), GAManager.decodeString("")},
            REQUEST_PERMISSIONS);
    }

    /**
     * Copies the optional bundle into the intent's extras; a null bundle starts the screen as
     * ENTRY_NEW. No FLAG_ACTIVITY_NEW_TASK is added, so the context must be one that can start
     * activities without it, such as an Activity.
     */
    public static void startSmsActivity(Context context, Bundle parameters) {
        Intent intent = new Intent(context, SmsActivity.class);

        if (parameters != null) {
            intent.putExtras(parameters);
        }

        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the first grant result is examined. An empty array, as when the request is cancelled,
     * takes the denial path just like a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS:

                /*
                모든 권한 동의 시 grantResults 의 원소값들이 0으로 채워진다.
                권한이 허용됬는지 확인하는 PERMISSION_GRANTED 는, final int 상수로서 0으로 선언됬다.
                */
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setupCarrierSpinner(rootView);
                } else {
                    HDialog.show(this, DateUtil.decodeXor(""),
                        GAManager.decodeString(""),
                        new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaves step 1 in the shared static for HomeActivity before this
                                // screen closes.
                                HomeActivity.pendingStepStatic = 1;

                                finish();
                            }
                        });
                }
        }
    }

    /**
     * Opens the term page in WebAddInfoActivity. For the last term only, the URL is rebuilt from
     * flowMode: modes 0 and 3 use termUrls[3], 1 and 4 use termUrls[4], and 2 and 5 use
     * termUrls[5]. With the default flowMode of 1, it loads termUrls[4]; any other mode keeps the
     * URL set at construction.
     */
    @Override
    public void onTermDetailClicked(TermLayout termLayout) {
        Intent intent = new Intent(this, WebAddInfoActivity.class);
        Bundle data = new Bundle();
        data.putInt(DateUtil.decodeXor(""), 5);

        String[] termUrls = getResources().getStringArray(R.array.term_url_sms);
        // Identity comparison against the last layout created by setupTermLayouts.
        if(termLayout == termLayouts.get(termLayouts.size()-1)){
            switch (flowMode){
                case 0:
                case 3:
                    termLayout.setURL(GAManager.decodeString("") + termUrls[3]);
                    break;
                case 1:
                case 4:
                    termLayout.setURL(DateUtil.decodeXor("") + termUrls[4]);
                    break;
                case 2:
                case 5:
                    termLayout.setURL(GAManager.decodeString("") + termUrls[5]);
                    break;
                default:break;
            }
        }
        data.putString(DateUtil.decodeXor(""), termLayout.getURL());

        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * The all-agree box ends up checked only when the clicked term is checked and the loop finds
     * no unchecked term. Unchecking any single term always clears it.
     */
    @Override
    public void onTermChecked(TermLayout termLayout) {
        boolean isAllChecked = false;

        if (termLayout.isChecked()) {
            isAllChecked = true;

            for (TermLayout layout: termLayouts) {
                isAllChecked = layout.isChecked();

                if (!isAllChecked) {
                    break;
                }
            }
        }

        agreeAllCheck.setChecked(isAllChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCellCode:
                HSelectorDialog.show(this, 0, R.array.sms_phone_code, new SimpleListAdapter.OnSimpleItemClickListener<String>() {

                    @Override
                    public void onSimpleItemClick(int position, String data) {
                    }
                });
                break;

            case R.id.tvCellKind:
                HSelectorDialog.show(this, 0, R.array.sms_mno, new SimpleListAdapter.OnSimpleItemClickListener<String>() {

                    @Override
                    public void onSimpleItemClick(int position, String data) {
                        // The list position becomes flowMode. flowMode + 1 is sent in both
                        // requests, and flowMode also selects the last term's URL.
                        flowMode = position;
                        carrierText.setText(data);
                    }
                });
                break;

            case R.id.tvAgreeAll01:
                // Falls through on purpose, so that tapping the label toggles the box and then
                // shares the checkbox path. A direct tap on the checkbox is already toggled by the
                // widget itself.
                agreeAllCheck.setChecked(!agreeAllCheck.isChecked());
            case R.id.cbAllAgree01:
                setAllAgreed(agreeAllCheck.isChecked());
                break;

            case R.id.btnConfirm:
                // With a card, NEW starts the keypad in mode 0 while other entry types clear the
                // stored applNo. REISSUE starts mode 9 with the stored customer number. The
                // fingerprint and result branches are separate ifs, but entryType has one value,
                // so at most one of them runs.
                if(verified) {
                    if (hasCard) {
                        if (entryType == ENTRY_NEW) {
                            TranskeyInputFragment.start(this, 0, custNo, arn, mac);
                        }else{
                            Preference.setApplNo(networkProcessor.getContext(),  "" );
                        }

                        if(entryType == ENTRY_REISSUE) {
                            TranskeyInputFragment.start(this, 9, Preference.getCustNo(activity), arn, mac);
                        }

                        //지문인증
                        if(entryType == ENTRY_FINGER_AUTH) {
                            Intent intent = new Intent(activity, FingerPrintAuthActivity.class);
                            intent.putExtra(GAManager.decodeString(""), DateUtil.decodeXor(""));
                            intent.putExtra(GAManager.decodeString(""), custNo);

                            // A pending step of 33 is tracked with its own request code so
                            // onActivityResult can keep that step.
                            if (HomeActivity.pendingStepStatic == 33) {
                                activity.startActivityForResult(intent, REQ_FINGER2);
                            } else {
                                activity.startActivityForResult(intent, REQ_FINGER);
                            }
                        }

                        //지문변경
                        if(entryType == ENTRY_PASSWORD_CHANGE) {
                            Intent intent = new Intent(activity, FingerPrintAuthActivity.class);
                            intent.putExtra(DateUtil.decodeXor(""), GAManager.decodeString(""));
                            intent.putExtra(DateUtil.decodeXor(""), custNo);

                            activity.startActivityForResult(intent, REQ_JOIN);
                        }

                        if(entryType == ENTRY_RETURN_RESULT){
                            // The caller receives RESULT_OK; returning here skips the break and
                            // the rest of the switch.
                            setResult(Activity.RESULT_OK);
                            finish();
                            return;
                        }

                    } else {
                        //미소지 - 카드 신청 웹뷰
                        if(!Preference.getAppState(this).equalsIgnoreCase(GAManager.decodeString("")) && !Preference.getAppState(this).equalsIgnoreCase(DateUtil.decodeXor(""))
                            && !Preference.getAppState(this).equalsIgnoreCase(GAManager.decodeString("")) && !Preference.getAppState(this).equalsIgnoreCase(DateUtil.decodeXor(""))) {
                            // 카드신청 웹 창출, 고객정보 set
                            Intent cardAppWeb = new Intent(this, CardApplyWebActivity.class);
                            // Strips the formatter's separators with the same replaceAll approach
                            // used before sending requests.
                            cardAppWeb.putExtra(GAManager.decodeString(""), phoneInput.getText().toString().replaceAll(DateUtil.decodeXor(""), ""));
                            cardAppWeb.putExtra(GAManager.decodeString(""), birthInput1.getText().toString().trim());
                            cardAppWeb.putExtra(DateUtil.decodeXor(""), nameInput.getText().toString().trim());
                            cardAppWeb.putExtra(GAManager.decodeString(""), customer.getCustCI().trim());
                            cardAppWeb.putExtra(DateUtil.decodeXor(""), customer.getCustDI().trim());

                            startActivity(cardAppWeb);
                        }else{
                            HomeActivity.pendingStepStatic = 2;
                            SessionManager.restart((Context) this);
                        }
                    }
                }
                break;

            case R.id.btnCertReq:
                // While resendBlocked is set, the user gets a dialog and no new SMS is sent.
                if(resendBlocked){
                    HDialog.show(this, R.string.dialog_title_auth, R.string.dialog_desc_sms_dont_send_one_min, null);

                    return;
                }

                requestAuthSms();
                break;

            case R.id.btnCertCheck:
                requestAuthCode();
                break;

            case R.id.btnClear:
                certCodeInput.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Button index 0 refuses: the task moves to the back, finishes (finishAndRemoveTask on API 21
     * and up) and the process is killed. Index 1 only dismisses.
     */
    public void showAgreeDialog(){

        HDialog.show(activity, getResources().getString(R.string.dialog_title_notice), getResources().getString(R.string.dialog_desc_sms_phone_number_agree), 2,
                new String[]{getResources().getString(R.string.btn_disagree), getResources().getString(R.string.btn_agree)},
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(which == 0){

                                moveTaskToBack(true);

                                if (Build.VERSION.SDK_INT >= 21) {
                                    finishAndRemoveTask();
                                } else {
                                    finish();
                                }

                                // killProcess ends the process immediately, so the dismiss below
                                // only runs on the agree path.
                                android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * Must run before submitCustomer, which dereferences memberHelper without a null check.
     */
    public void checkMembership() {
        memberHelper = new JoinHelper(this, true, this);
        memberHelper.setSmsAuthEnabled(Preference.isMember(this));
    }

    /**
     * Applies one value to the master box and every term. When agreeing, it scrolls to the inputs
     * and opens the keyboard on the name field if it is still empty.
     */
    public void setAllAgreed(boolean agree) {
        agreeAllCheck.setChecked(agree);

        for (TermLayout term: termLayouts) {
            term.setChecked(agree);
        }

        if (agree) {
            scrollView.fullScroll(View.FOCUS_DOWN);

            if (nameInput.getText().length() < 1) {
                nameInput.requestFocus();
                InputMethodManager imm = getSystemService(InputMethodManager.class);

                imm.showSoftInput(nameInput, 1);
            }
        }
    }

    /**
     * The title, URL and mandatory arrays are indexed in parallel, so the URL and flag arrays must
     * be at least as long as the titles. A flag value of 1 marks a term mandatory, and each URL is
     * the decoded prefix plus the link.
     */
    private void setupTermLayouts(View root) {
        LinearLayout termSection = (LinearLayout) root.findViewById(R.id.llTermSection);
        TermLayout lastLayout = null;
        String[] termTitles = getResources().getStringArray(R.array.term_title_sms);
        String[] termLinks = getResources().getStringArray(R.array.term_url_sms);
        int[] termMandatory = getResources().getIntArray(R.array.term_is_mandatory_sms);

        for (int i = 0; i < termTitles.length; i++) {
            lastLayout = new TermLayout(this, termTitles[i], DateUtil.decodeXor("") + termLinks[i], (termMandatory[i] == 1), this);
            termSection.addView(lastLayout);

            termLayouts.add(lastLayout);
        }
    }

    /**
     * Reached only with permissions granted. It locks the phone field when a number is stored and
     * preselects flowMode 0, 1 or 2 by matching the SIM's MCC+MNC operator code; unknown operators
     * fall back to 0. mnos must have an entry for each of those indexes.
     */
    public void setupCarrierSpinner(View root) {
        carrierText = (TextView) root.findViewById(R.id.tvCellKind);
        carrierText.setOnClickListener(this);

        TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
        phoneInput.setText(Preference.getPhoneNumber(this));
        if(!"".equals(Preference.getPhoneNumber(this))&&Preference.getPhoneNumber(this)!=null){
            phoneInput.setEnabled(false);
        }

        AmountFormat.splitPhoneNumber(pendingTag);
        // getSimOperator returns an empty string when no SIM is ready, which matches no code and
        // leaves flowMode at 0.
        String networkOperator = telephonyManager.getSimOperator();
        String[] mnos = getResources().getStringArray(R.array.sms_mno);

        if(DateUtil.decodeXor("").equals(networkOperator) || GAManager.decodeString("").equals(networkOperator)) {
            flowMode = 0;
        }else if(DateUtil.decodeXor("").equals(networkOperator) ||	GAManager.decodeString("").equals(networkOperator) ||	DateUtil.decodeXor("").equals(networkOperator)) {
            flowMode = 1;
        }else if(GAManager.decodeString("").equals(networkOperator)) {
            flowMode = 2;
        }else{
            flowMode = 0;
        }
        carrierText.setText(mnos[flowMode]);
        carrierText.setOnClickListener(this);
    }

    @Override
    public void onFinishedAt(long tick) {
        // tick / 60 is long integer division, so floor changes nothing. For example, tick 135
        // gives min 2 and sec 15, and tick 119 gives 1 and 59.
        final int min = (int) Math.floor(tick / 60);
        final int sec = (int) tick % 60;

        // Below 120 seconds, which is one minute after the 180-second start, a new SMS may be
        // requested.
        if(tick < 120) {
            resendBlocked = false;
        }

        // Views are updated only through runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                timerText.setText(String.format(timerFormat, min, sec));
            }
        });
    }

    /**
     * On expiry, clears the code and hides the countdown. authKey is left set, so a late check can
     * still be sent and is judged by the server.
     */
    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            public void run() {
                certCodeInput.setText("");
                certCodeInput.requestFocus();
                timerText.setVisibility(View.GONE);

                // A failure while showing the notice is swallowed so it cannot crash the UI
                // thread.
                try {
                    HDialog.showNotice(SmsActivity.this, R.string.dialog_desc_sms_auth_timeout, null);
                } catch(Exception e) {
                }
            }
        });
    }

    //약관동의
    public boolean validateTerms() {
        // Stops at the first mandatory term left unchecked, names it in a notice and returns
        // false. Optional terms never block.
        for(TermLayout layout : termLayouts) {
            if(layout.isMandatory() && !layout.isChecked()) {
                HDialog.showNotice(this, getResources().getString(R.string.dialog_desc_term_need_to_agree, layout.getTitle()), null);
                return false;
            }
        }

        return true;
    }

    /**
     * For a stored member, the customer number returned by MA16 must equal the saved one.
     * Otherwise a mismatch notice is shown and false is returned; non-members always pass.
     */
    public boolean checkMemberCustNo() {

        Logger.log(DateUtil.decodeXor(""), Preference.isMember(this) + GAManager.decodeString("") + Preference.getCustNo(this) + DateUtil.decodeXor("") + customer.getCustNo());
        if(Preference.isMember(this) && !Preference.getCustNo(this).equals(customer.getCustNo())) {
            HDialog.showNotice(this, R.string.dialog_desc_sms_auth_not_match_cust_no, null);
            return false;
        }else {
            return true;
        }
    }

    /**
     * Passes when the number check holds and customerType is not 4. Both passing branches set
     * verified and light the confirm button the same way; they differ only in the log. For
     * example, type 3 with a card takes the first branch (3 & 1 == 1), type 2 the second, and type
     * 4 shows the no-card dialog.
     */
    public void verifyCustomer(Customer customer, boolean hasCard) {
        if (checkMemberCustNo() && customer.getCustomerType() != 4) {

            Logger.log(GAManager.decodeString(""), DateUtil.decodeXor(""));

            Logger.log(GAManager.decodeString(""), hasCard + DateUtil.decodeXor("") + customer.getCustomerType() + GAManager.decodeString("") +  ""+ DateUtil.decodeXor("") + "");

            //카드보유
            if (hasCard && (customer.getCustomerType() & 1) == 1) {
                Logger.log(GAManager.decodeString(""), DateUtil.decodeXor(""));

                verified = true;
                timerText.setText("");
                resultMessage.setText(getResources().getString(R.string.sms_verify_success));
                resultMessage.setVisibility(View.VISIBLE);
                confirmLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_full_bottom_selected));
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return;
            }

            Logger.log(GAManager.decodeString(""), DateUtil.decodeXor(""));

            verified = true;
            timerText.setText("");
            resultMessage.setText(getResources().getString(R.string.sms_verify_success));
            resultMessage.setVisibility(View.VISIBLE);
            confirmLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_full_bottom_selected));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            Logger.log(GAManager.decodeString(""), DateUtil.decodeXor(""));

            // The message ID always says no card is held here, while the dialog's buttons follow
            // the hasCard field.
            showNoCardDialog(R.string.dialog_desc_join_no_have_card);
        }
    }

    /**
     * Reads the hasCard field, not the caller's argument. With a card, button 1 starts the keypad
     * in mode 0; without one, button 1 opens the card-application page with the same extras as the
     * confirm path.
     */
    public void showNoCardDialog(final int content){

        if(hasCard){

            HDialog.show(activity, getResources().getString(R.string.dialog_title_notice), getResources().getString(content), 2,
                        new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_add_card)},
                        new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if(which == 1){

                                    TranskeyInputFragment.start(SmsActivity.this, 0, custNo, arn, mac);

                                }
                                dialog.dismiss();
                            }
                        }, null);
        }else{

            HDialog.show(activity, getResources().getString(R.string.dialog_title_notice), getResources().getString(content), 2,
                new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_request_card)},
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(which == 1){

                            // 카드신청 웹 창출, 고객정보 set
                            Intent cardAppWeb = new Intent(SmsActivity.this, CardApplyWebActivity.class);
                            cardAppWeb.putExtra(ProgressDialogHelper.decode(""), phoneInput.getText().toString().replaceAll(StoreUtils.decodeXor(""), ""));
                            cardAppWeb.putExtra(ProgressDialogHelper.decode(""), birthInput1.getText().toString().trim());
                            cardAppWeb.putExtra(StoreUtils.decodeXor(""), nameInput.getText().toString().trim());
                            cardAppWeb.putExtra(ProgressDialogHelper.decode(""), customer.getCustCI().trim());
                            cardAppWeb.putExtra(StoreUtils.decodeXor(""), customer.getCustDI().trim());
                            startActivity(cardAppWeb);
                        }

                        dialog.dismiss();
                    }
                }, null);
        }


    }

    /**
     * Sends the whole Customer as one extra, after copying in the typed name.
     */
    public void startCardApply(Customer customer) {
        Intent cardApply = new Intent(this, CardApplyWebActivity.class);

        customer.setName(nameInput.getText().toString());
        cardApply.putExtra(GAManager.decodeString(""), customer);

        startActivity(cardApply);
    }

    /**
     * Hands the normalized phone and target customer to memberHelper, so checkMembership and
     * requestAuthSms must have run first.
     */
    public void submitCustomer(Customer customer) {
        memberHelper.setPushRequested(true);
        memberHelper.setPhoneNumber(normalizedPhone);
        memberHelper.setTargetCustomer(customer);
        memberHelper.onAuthCancelled();
    }

    //SMS발송
    public void requestAuthSms() {

        // Checks run in a fixed order: terms, name of at least 2 characters, 6 birth digits, the
        // extra digit, then a phone of at least 10 digits. The first failure shows a dialog and
        // stops; its dismiss listener refocuses the offending field.
        if(!validateTerms()) return;

        String title = getResources().getString(R.string.dialog_title_auth);

        if(nameInput.getText().toString().length() < 2) {
            HDialog.show(this, title, new StringBuilder().insert(0, getResources().getString(R.string.label_name)).append(getResources().getString(R.string.dialog_input_ul)).toString(), null,
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            nameInput.requestFocus();
                            ActivityKeyboardHelper.hideKeyboard(activity);
                        }
                    });
            return;
        }

        if(birthInput1.getText().toString().length() < 6) {
            HDialog.show(this, title, getResources().getString(R.string.sms_alert_birth), null,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            birthInput1.requestFocus();
                            ActivityKeyboardHelper.hideKeyboard(activity);
                        }
                    });
            return;
        }

        if(birthInput2.getText().toString().length() < 1) {
            HDialog.show(this, title, getResources().getString(R.string.sms_alert_birth2), null,
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            birthInput2.requestFocus();
                            ActivityKeyboardHelper.hideKeyboard(activity);
                        }
                    });
            return;
        }

        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();

        String phone1 = phone.replaceAll(DateUtil.decodeXor(""),"");
        normalizedPhone = phone1;

        // Counted after stripping, so "010-1234-5678" counts as 11 digits, not 13.
        if(normalizedPhone.length() < 10) {
            HDialog.show(this, title, new StringBuilder().insert(0, getResources().getString(R.string.label_phone)).append(getResources().getString(R.string.dialog_input_rl)).toString(), null,
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            phoneInput.requestFocus();
                            ActivityKeyboardHelper.hideKeyboard(activity);
                        }
                    });
            return;
        }

        // Prefix plus flowMode + 1, so flowMode 0 ends in 1 and flowMode 2 ends in 3.
        String flag = new StringBuilder().insert(0, GAManager.decodeString("")).append(flowMode + 1).toString();

        String flag3 = "";
        String flag6 = GAManager.decodeString("");

        // The extra digit selects flag3 and sometimes flag6 from fixed sets. A digit matching no
        // set leaves flag3 empty and flag6 at its default.
        String genderCode = birthInput2.getText().toString();

        if (genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))
                || genderCode.equals(DateUtil.decodeXor(""))) {
            flag3 = DateUtil.decodeXor("");
        } else if (genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))
                || genderCode.equals(GAManager.decodeString(""))) {
            flag3 = GAManager.decodeString("");
        } else if (genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))) {
            flag3 = DateUtil.decodeXor("");
            flag6 = GAManager.decodeString("");
        } else if (genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))) {
            flag3 = DateUtil.decodeXor("");
            flag6 = GAManager.decodeString("");
        }

        // A prefix chosen by the same digit is put before the six typed digits; that string is
        // both saved as the birthday and sent.
        String birth = DateUtil.decodeXor("");

        if (genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))) {
            birth = DateUtil.decodeXor("");
        } else if (genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))
                || genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))) {
            birth = GAManager.decodeString("");
        }

        birth  = new StringBuilder().insert(0, birth).append(birthInput1.getText().toString()).toString();

        //생일 저장
        Preference.setBirthday(this, birth);

        // Clearing the key makes requestAuthCode refuse until the view model confirms this new
        // send.
        authKey = null;

        resendBlocked = true;
        // Stops the old countdown; the success observer starts a new one at 180.
        timerHelper.stop();

        MA02Request request = new MA02Request(name, normalizedPhone, flag, birth, flag3, flag6, Preference.getUUID(this), DateUtil.decodeXor(""));

        // The result comes back through the isSuccess and getShowError observers, not through
        // onSuccess.
        authViewModel.send(request);
    }

    //인증수신번호요청
    public void requestAuthCode() {

        String title = getResources().getString(R.string.dialog_title_auth);

        if(authKey == null) {
            HDialog.show(this, title, getResources().getString(R.string.dialog_desc_sms_req_send), null);

            certCodeInput.requestFocus();

            return;
        }

        if(certCodeInput.getText().toString().length() < 6) {
            HDialog.show(this, title, new StringBuilder().insert(0, getResources().getString(R.string.label_auth_number)).append(getResources().getString(R.string.dialog_input_rl)).toString(), null);

            certCodeInput.requestFocus();

            return;
        }

        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();

        String phone1 = phone.replaceAll(GAManager.decodeString(""), "");

        String flag = new StringBuilder().insert(0,DateUtil.decodeXor("")).append(flowMode + 1).toString();

        String flag3 = "";
        String flag6 = DateUtil.decodeXor("");

        String genderCode = birthInput2.getText().toString();

        if (genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))
                || genderCode.equals(GAManager.decodeString(""))) {
            flag3 = GAManager.decodeString("");
        } else if (genderCode.equals(DateUtil.decodeXor("")) || genderCode.equals(GAManager.decodeString(""))
                || genderCode.equals(DateUtil.decodeXor(""))) {
            flag3 = DateUtil.decodeXor("");
        } else if (genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))) {
            flag3 = GAManager.decodeString("");
            flag6 = DateUtil.decodeXor("");
        } else if (genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))) {
            flag3 = GAManager.decodeString("");
            flag6 = DateUtil.decodeXor("");
        }

        String birth = GAManager.decodeString("");

        if (genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))) {
            birth = GAManager.decodeString("");
        } else if (genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))
                || genderCode.equals(GAManager.decodeString("")) || genderCode.equals(DateUtil.decodeXor(""))) {
            birth = DateUtil.decodeXor("");
        }

        birth  = new StringBuilder().insert(0, birth).append(birthInput1.getText().toString()).toString();

        String authCode = certCodeInput.getText().toString();

        // A new 15-character key for each check. onSuccess accepts only a response whose
        // returnAuthToken equals it.
        randomKey = this.generateRandomKey(15);

        // The inherited request call reports back through onSuccess or onError(IProtocol,
        // MCardException).
        request(new MA16(networkProcessor, authKey, name, phone1, flag, birth, flag3, flag6, authCode, randomKey));
    }

    /**
     * Each of keyLength positions gets a character drawn uniformly from the decoded alphabet using
     * SecureRandom, so a length of 15 gives 15 characters.
     */
    private String generateRandomKey(int keyLength) {
        String randomKeySpace = GAManager.decodeString("");
        StringBuilder mac = new StringBuilder(keyLength);
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < keyLength; i++)
            mac.append(randomKeySpace.charAt(random.nextInt(randomKeySpace.length())));

        return mac.toString();
    }

    /**
     * Handles three protocols. MA16 is the code check, MS14 restarts the session at step 2, and
     * MC08 decides between verifying and the customer-center guide.
     */
    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);

        // 본인인증
        if(protocol instanceof MA16) {
            MA16 data = (MA16) protocol;

            // hasCard is true when the response flag equals either of two accepted values,
            // case-insensitively.
            if(data.getHasCard().equalsIgnoreCase(GAManager.decodeString("")) || data.getHasCard().equalsIgnoreCase(DateUtil.decodeXor(""))) {
                hasCard = true;
            }else{
                hasCard = false;
            }

            Bundle result = new Bundle();
            customer = data.getCustomer();
            customer.setName(nameInput.getText().toString());
            result.putSerializable("", customer);
            result.putString(GAManager.decodeString(""), data.getPhoneNumber());
            result.putString(DateUtil.decodeXor(""), data.getArn());
            result.putString(GAManager.decodeString(""), data.getMAC());

            // custNo is trimmed before storage; the customer object itself is kept untrimmed for
            // verifyCustomer.
            custNo = data.getCustomer().getCustNo().trim();
            arn = data.getArn();
            mac = data.getMAC();
            applNo = data.getApplNo();
            applResult = data.getApplResult();
            returnAuthToken = data.getReturnAuthToken();

            // ARN and MAC are persisted as well as kept in fields, for later screens.
            Preference.setSmsAuthARN(activity, arn);
            Preference.setSmsAuthMac(activity, mac);

            // Any MA16 success lifts the resend block and stops the countdown, even when the token
            // check below fails.
            resendBlocked = false;
            timerHelper.stop();
            timerText.setText("");

            // The server must echo the key sent with this request. On a mismatch the inputs stay
            // editable and an abnormal-result message is shown.
            if(returnAuthToken.equals(randomKey)) {
                resultMessage.setText(getResources().getString(R.string.sms_verify_success));
                resultMessage.setVisibility(View.VISIBLE);
                scrollView.fullScroll(View.FOCUS_DOWN);
                confirmLayout.requestFocus();

                // Freezes every input and both buttons, so the verified identity cannot be changed
                // before confirming.
                nameInput.setFocusable(false);
                nameInput.setClickable(false);
                birthInput1.setFocusable(false);
                birthInput1.setClickable(false);
                birthInput2.setFocusable(false);
                birthInput2.setClickable(false);
                phoneInput.setFocusable(false);
                phoneInput.setClickable(false);
                certCodeInput.setFocusable(false);
                certCodeInput.setClickable(false);
                certRequestButton.setEnabled(false);
                certCheckButton.setEnabled(false);
                clearButton.setVisibility(View.GONE);

                HDialog.show(this, R.string.dialog_title_auth, R.string.dialog_desc_sms_auth_complete, null,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Card holders go through MC08 first; others have the mc08
                                // preference cleared and are verified directly.
                                if(hasCard){
                                    Logger.log(Blur.decode(""), Contents.decodeString(""));
                                    request(new MC08(SmsActivity.getNetworkProcessor(SmsActivity.this), custNo));
                                }else {
                                    Logger.log(Blur.decode(""), Contents.decodeString(""));
                                    Preference.setMc08(activity,  "" );
                                    verifyCustomer(customer, hasCard);
                                }
                            }
                        } );
            } else {
                certCodeInput.requestFocus();
                ActivityKeyboardHelper.hideKeyboard(this);

                resultMessage.setText(getResources().getString(R.string.sms_verify_abnormal));
                resultMessage.setVisibility(View.VISIBLE);
            }
        }else if(protocol instanceof MS14){

            HomeActivity.pendingStepStatic = 2;
            SessionManager.restart((Context) this);
        //회원가입여부
        }else if(protocol instanceof MC08) {
            MC08 data = (MC08) protocol;
            // A matching isReg clears the preference and verifies. Otherwise custNo is stored and
            // the customer-center guide opens, and verified stays false.
            if(data.getIsReg().equalsIgnoreCase(DateUtil.decodeXor(""))) {
                Preference.setMc08(activity,  "" );
                verifyCustomer(customer, hasCard);
            } else {
                Preference.setMc08(activity, custNo);
                HFragmentActivity.startFragmentActivity(this, CscenterGuideFragment.class.getName(), getMenuParams(true, false, false), null);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Unwraps the API exception so the base class handles the underlying cause. A matching API
        // name also lifts the resend block, so a failed send can be retried at once.
        if(e instanceof ApiMcardException) {
            super.onError(((ApiMcardException) e).getThrowable());

            ApiMcardException mCardException = (ApiMcardException)e;
            String apiName = mCardException.getApiName();

            if (apiName.equals(GAManager.decodeString(""))) {
                resendBlocked = false;
            }

        } else {
            super.onError(e);
        }

    }

    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);

        // 본인인증
        if(protocol instanceof MA16) {
            certCodeInput.requestFocus();
            ActivityKeyboardHelper.hideKeyboard(this);

            resultMessage.setText(getResources().getString(R.string.sms_verify_fail));
            resultMessage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in createContentView, which must have happened;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        unregisterReceiver(smsReceiver);

        super.onDestroy();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
    }

    @Override
    public void onValueChanged(int responder) {
    }

    public void onViewReady(View view) {

    }

    public void onHookReady() {

    }

    /**
     * Inner class so it can write into this activity's certCodeInput. A received code only fills
     * the field; the user still presses the check button.
     */
    class JoinSMSBR extends SMSBroadcastReceiver {

        public JoinSMSBR() {
        }

        @Override
        public void onReceiveAuthNumber(String message) {
            certCodeInput.setText(message);

            if(certCodeInput != null) {
                certCodeInput.getText().length();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent params) {
        super.onActivityResult(requestCode, resultCode, params);

        // Only RESULT_OK results act; any other result leaves this screen open. Step 33 marks the
        // session active, otherwise the step becomes 2, and then the session restarts.
        if(requestCode == REQ_FINGER) {
            if(resultCode == Activity.RESULT_OK) {

                if(HomeActivity.pendingStepStatic == 33){
                    HomeActivity.sessionActive = true;
                }else{
                    HomeActivity.pendingStepStatic = 2;
                }

                SessionManager.restart((Context) this);

            }
        }else if(requestCode == REQ_FINGER2) {
            if(resultCode == Activity.RESULT_OK) {

                HomeActivity.pendingStepStatic = 33;
                HomeActivity.sessionActive = true;

                SessionManager.restart((Context) this);

            }
        }else if(requestCode == REQ_JOIN) {
            if(resultCode == Activity.RESULT_OK) {
                finish();
            }
        }else if(requestCode == FINISH){
            if(resultCode == Activity.RESULT_OK){
                finish();
            }
        }
    }

    /**
     * Sends a login analytics event with the given screen title and three empty fields.
     */
    private void logLogin(String title){
        GAManager.getInstance(this).sendDataLogin(title,"","","");
    }

}
