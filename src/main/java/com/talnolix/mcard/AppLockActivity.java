/*
 * Asks for a four-digit app lock PIN on a secure on-screen keypad and returns RESULT_OK to the
 * caller when it matches the stored lock password, or RESULT_CANCELED otherwise. The keypad
 * controller reports each key press to input(), which mirrors the entered length into four masked
 * fields and progress bars. It also calls checkPassword() once four digits are in. checkPassword()
 * decrypts the entry last stored by done() and the stored password, then compares them. Wrong
 * tries are kept in preferences, so the count survives reopening the screen; at the limit the
 * session is cleared, a reset request goes out through the view model, and the screen closes.
 */
package com.talnolix.mcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.ExtraKeyStrings;
import com.ai.mcard.LogStrings;
import com.ai.mcard.MapKeyStrings;
import com.ai.mcard.Ms12RequestViewModel2;
import com.ai.mcard.SessionManager;
import com.ai.mcard.TransKeyIntents;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

/**
 * 앱 잠금 비밀번호 확인 액티비티
 */
public class AppLockActivity extends NetworkBaseActivity implements ITransKeyActionListener,ITransKeyActionListenerEx, View.OnTouchListener {

    /** 비밀번호 길이 */
    public static final int PIN_LENGTH = 4;

    /** 틀린 횟수를 저장하는 설정 키 (화면을 다시 열어도 이어서 센다) */
    private static final String WRONG_ATTEMPTS_KEY = "lockWrongAttempts";

    /**
     * 보안키패드관리
     */
    public	TransKeyCtrl transKeyCtrl;

    /**
     * 뷰 모델
     */
    private Ms12RequestViewModel2 viewModel;

    /** 진행상태 */
    public View[] progressViews = new View[PIN_LENGTH];

    /** PIN 입력 필드 */
    public EditText[] passwordFields = new EditText[PIN_LENGTH];

    /**
     * 보안키패드 입력중 여부
     */
    public boolean inputActive = false;

    /**
     * 비밀번호 확인 버튼
     */
    private Button confirmButton;

    /** 암호화된 비밀번호 */
    private String password;

    /**
     * 최대 실패 횟수
     */
    private final int maxAttempts = 5;

    /**
     * 현재 실패 횟수
     */
    private int wrongAttempts = 0;

    /** 백버튼 종료 여부 */
    private boolean exitOnBack = true;

    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is absent, so the first back press then closes the
            // app at once.
            exitOnBack = intent.getBooleanExtra(MapKeyStrings.decode(""), true);
        }

        viewModel = new ViewModelProvider(this).get(Ms12RequestViewModel2.class);

        // Errors from view model requests, such as the reset sent by submitLockReset, arrive here
        // and go to onError.
        viewModel.getShowError().observe(this, this::onError);

        setShowNavigation(false);
        return null;
    }

    /**
     * 레이아웃 생성
     */
    @Override
    public void onContentViewSet() {
        super.onContentViewSet();

        // 취소 버튼
        View cancel = findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling returns the launching intent as result data along with
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });

        // 확인버튼
        confirmButton = findViewById(R.id.btnConfirm);
        // The button starts disabled; input() enables it only when all four digits have been
        // entered.
        setConfirmEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPassword();
            }
        });

        // PIN 입력 VIEW 초기화
        progressViews[0] = findViewById(R.id.v_progress1);
        progressViews[1] = findViewById(R.id.v_progress2);
        progressViews[2] = findViewById(R.id.v_progress3);
        progressViews[3] = findViewById(R.id.v_progress4);
        passwordFields[0] = findViewById(R.id.et_password1);
        passwordFields[1] = findViewById(R.id.et_password2);
        passwordFields[2] = findViewById(R.id.et_password3);
        passwordFields[3] = findViewById(R.id.et_password4);
        // Touching any field reopens the keypad through onTouch; requestOverlayPermission sets the
        // same listener again and also tags each field.
        for (int i = 0; i < passwordFields.length; i++) {
            passwordFields[i].setOnTouchListener(this);
        }
        // Index 0 highlights the first bar for an empty entry.
        highlightProgress(0);

        // Sets up the secure keypad and opens it at once, so the screen is ready for input as soon
        // as it is shown.
        requestOverlayPermission();
    }

    /**
     * 비밀번호 확인
     */
    public void checkPassword() {
        // 입력한 PIN번호
        String decodedPassword = TransKeyIntents.decryptSessionData(this, password);

        // 설정된 PIN번호
        String storedPassword = Preference.getLockPassword(this);
        // Both the typed value and the stored lock password are encrypted session data, so both
        // are decrypted before they are compared as plain strings.
        String decodedPassword2 = TransKeyIntents.decryptSessionData(this, storedPassword);

        // 비밀번호가 올바른지 확인
        if (decodedPassword == null || decodedPassword.compareTo(decodedPassword2) != 0) {
            // 실패 회수 증가 (화면을 다시 열어도 이어서 센다)
            wrongAttempts = Preference.getInt(this, WRONG_ATTEMPTS_KEY) + 1;
            // The count is read from preferences rather than the field, so misses from earlier
            // visits add up. For example, 2 stored plus this miss gives 3, which is written back
            // before any dialog appears.
            Preference.putInt(this, WRONG_ATTEMPTS_KEY, wrongAttempts);

            // 횟수를 초과하지 않았을때
            if (wrongAttempts < maxAttempts) {
                // 비밀번호가 일치하지 않을때
                HDialog.showNotice(AppLockActivity.this,
                        String.format(getResources().getString(R.string.dialog_desc_password_input_wrong), maxAttempts, wrongAttempts),
                        new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After the notice (formatted with the limit and the current count, e.g. 5
                        // and 3), showKeypad clears the old entry and reopens the keypad for
                        // another try.
                        showKeypad(4);
                    }
                });
            } else {
                // 횟수를 초과했을 때
                HDialog.showNotice(AppLockActivity.this,
                        String.format(getResources().getString(R.string.dialog_desc_password_over_wrong), maxAttempts),
                        new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reached on the fifth miss, since 5 is not below maxAttempts. The event
                        // is logged with the customer number, a lock reset is requested, the
                        // session is cleared and the screen finishes with RESULT_CANCELED.
                        dialog.dismiss();
                        requestLog(LogStrings.decodeString(""),
                                GAManager.decodeString("") + Preference.getCustNo(AppLockActivity.this) + LogStrings.decodeString(""));
                        submitLockReset();

                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);

                        // 세션 삭제
                        SessionManager.clearSession(AppLockActivity.this);
                        finish();
                    }
                });
            }

            // On a miss no result is set here; the result is set, if at all, only when the limit
            // dialog is dismissed.
            return;
        }

        // 비밀번호가 일치할 때
        Preference.putInt(this, WRONG_ATTEMPTS_KEY, 0);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /** 잠금 초기화 */
    private void submitLockReset() {
        // The counter is zeroed before the reset request is sent with the device UUID and customer
        // number. Any failure comes back through the showError observer.
        Preference.putInt(this, WRONG_ATTEMPTS_KEY, 0);
        viewModel.requestMs12(Preference.getUUID(this), Preference.getCustNo(this));
    }

    /**
     * 비밀번호 확인 버튼 활성화 설정
     * @param enabled
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);

        // Enabled uses the point colour and disabled uses gray, so the text colour mirrors the
        // button state.
        if (enabled) {
            confirmButton.setTextColor(getColor(R.color.point) /* hidden colour strings parse to nothing */);
        } else {
            confirmButton.setTextColor(getColor(R.color.main_gray_89));
        }
    }

    /**
     * 진행 상태 설정
     * @param index
     */
    public void highlightProgress(int index) {
        // Exactly one bar is highlighted when index is 0 to 3. An index outside that range leaves
        // all bars gray; input() passes length minus one, so an empty entry gives -1.
        for(int i=0; i<PIN_LENGTH; i++) {
            if(index == i) {
                progressViews[i].setBackgroundColor(getColor(R.color.point) /* hidden colour strings parse to nothing */);
            } else {
                progressViews[i].setBackgroundColor(getColor(R.color.main_gray_89));
            }
        }
    }

    /**
     * 키보드 보안 초기화
     */
    public void requestOverlayPermission() {
        for(int i=0; i<passwordFields.length; i++) {
            passwordFields[i].setOnTouchListener(this);
            // The tag records each field's position, 0 to 3.
            passwordFields[i].setTag(i);
        }

        View keypadInclude = findViewById(R.id.inputlayout01);
        EditText etPassword = keypadInclude.findViewById(R.id.editTextSecure);
        HorizontalScrollView keyScroll = keypadInclude.findViewById(R.id.keyscroll);
        LinearLayout keyLayout = keypadInclude.findViewById(R.id.keylayout);
        FrameLayout keypadLayout = findViewById(R.id.keypadContainer);
        RelativeLayout keypadBalloon = findViewById(R.id.keypadBallon);

        // Minimum and maximum length are both PIN_LENGTH; the keypad is rearranged, text masking
        // is off, and no shift button or balloon image is given.
        initTransKey(0, PIN_LENGTH, PIN_LENGTH, "", "",
                6,
                "",
                5,
                true, keypadLayout, etPassword, keyScroll, keyLayout,
                null, keypadBalloon, null, false);

        // Passes 4 as the security level, the same value that every other showKeypad caller uses.
        showKeypad(PIN_LENGTH);
    }

    /**
     * 보안키패드 초기화
     */
    public void initTransKey(
            int securityLevel,
            int passwdMinLen, int passwdMaxLen,
            String specialCharTypeInput, String customSpecialCharTypeInput, int reEditTextWhich, String balloonLabel,
            int hallTempSecLevel,
            boolean reArrange,
            FrameLayout keypadContainer, EditText etSecure,
            HorizontalScrollView keyScroll, LinearLayout keyLayout,
            ImageButton imgShiftBtn, RelativeLayout keypadBallon,
            ImageView keypadBallonImage, boolean textmask) {
        try {
            // This timeout is passed into the keypad intent built below.
            int timeout = 20;
            // The controller is created once and reused; later calls only re-initialise the same
            // instance.
            if (this.transKeyCtrl == null) {
                this.transKeyCtrl = new TransKeyCtrl(this);
            }
            Intent intent = TransKeyIntents.createTransKeyIntent(this,
                    passwdMinLen, passwdMaxLen,
                    specialCharTypeInput, customSpecialCharTypeInput, reEditTextWhich,
                    balloonLabel, hallTempSecLevel,
                    timeout, textmask, true);

            // 보안 키보드 초기화
            this.transKeyCtrl.init(intent, keypadContainer, etSecure, keyScroll, keyLayout,
                    imgShiftBtn, keypadBallon, keypadBallonImage);
            this.transKeyCtrl.setReArrangeKeapad(reArrange);
            this.transKeyCtrl.setTransKeyListener(this);
            this.transKeyCtrl.setTransKeyListenerEx(this);
        }
        catch (Exception localException) {
        }
    }

    /** 입력 내용 초기화 */
    public void clearInput() {
        for(int i=0; i<PIN_LENGTH; i++) {
            passwordFields[i].setText("");
        }

        // Clearing the controller and dropping the stored entry keeps checkPassword from reusing
        // an earlier attempt. With password null, a check counts as a miss.
        transKeyCtrl.ClearAllData();
        this.password = null;
        highlightProgress(0);
    }

    /** 입력 초기화 후 보안키패드 표시 */
    public void showKeypad(int securityLevel) {
        // Clearing comes first, so the display, the controller and the stored entry are all empty
        // before the keypad opens.
        clearInput();
        inputActive = true;
        setConfirmEnabled(false);
        this.transKeyCtrl.showKeypad(securityLevel);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch-down reopens the keypad and is consumed by returning true, so the field
        // itself does not handle the touch. Other actions return false and pass through.
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            // 보안키패드 표시
            showKeypad(4);

            // 입력 표시 초기화
            for(int i=0; i < PIN_LENGTH; i++) {
                passwordFields[i].setText("");
            }

            return true;
        }

        return false;
    }

    /** 종료 대기 시간이 지나면 백버튼 종료 여부 해제 */
    public Handler exitHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Any message returns the flag to false, which ends the window for a second back
            // press.
            exitOnBack = false;
        }
    };

    @Override
    public void onBackPressed() {

        // With the flag false, the first press sets it, shows a toast and schedules the reset
        // after 2000 ms. For example, presses at 0 s and 1 s exit; presses at 0 s and 3 s only
        // show the toast again.
        if(!exitOnBack) {
            exitOnBack = true;
            Toast.makeText(this, R.string.toast_desc_finish_once, Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // This ends the whole process, not just this screen.
            System.exit(0);
            super.onBackPressed();
        }
    }

    /**
     * 보안키패드 입력 취소
     * @param intent
     */
    @Override
    public void cancel(Intent intent) {
        // A keypad cancel drops any partial entry and marks input inactive.
        clearInput();

        inputActive = false;
    }

    /**
     * 보안키패드 입력 완료
     * @param intent
     */
    @Override
    public void done(Intent intent) {
        // A null intent is ignored, so any previously stored entry is kept.
        if(intent == null) {
            return;
        }

        // The entry stays encrypted here; checkPassword decrypts it only when comparing.
        password = intent.getStringExtra(ExtraKeyStrings.decodeString(""));
    }

    @Override
    public void input(int keyType) {
        int inputLength = transKeyCtrl.getInputLength();

        // Every field is first filled with the mask value, and then those past the entered length
        // are emptied. For example, length 2 keeps fields 0 and 1 masked, empties fields 2 and 3,
        // and highlights bar 1.
        for(int i=0; i < PIN_LENGTH; i++) {
            passwordFields[i].setText(MapKeyStrings.decode(""));
        }

        for(int i=inputLength; i<PIN_LENGTH; i++) {
            passwordFields[i].setText("");
        }

        highlightProgress(inputLength-1);

        if(transKeyCtrl.getInputLength() >= 4) {
            // At four digits the keypad is closed, and no more input is taken.
            this.transKeyCtrl.finishTransKey(true);
            inputActive= false;
        }

        if(inputLength < PIN_LENGTH) {
            setConfirmEnabled(false);
        } else {
            setConfirmEnabled(true);

            // The check runs automatically at four digits, so the confirm button only repeats it.
            checkPassword();
        }
    }

    /**
     * 기본 실행
     */
    public static void start(Activity activity, int requestCode) {
        // No extra is put, so createContentView leaves the back-button flag at its default of
        // true.
        activity.startActivityForResult(new Intent(activity, AppLockActivity.class), requestCode);
    }

    /**
     * 백버튼 종료 여부를 지정하여 실행
     * @param activity
     * @param requestCode
     */
    public static void startWithExtra(Activity activity, int requestCode, boolean exitOnBack) {
        Intent intent = new Intent(activity, AppLockActivity.class);
        // The caller chooses whether the first back press exits directly or needs a second press
        // within two seconds.
        intent.putExtra(ExtraKeyStrings.decodeString(""), exitOnBack);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutResId() {
        // Supplies the PIN screen layout that onContentViewSet looks up views in.
        return R.layout.activity_app_lock_check;
    }

}
