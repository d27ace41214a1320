/*
 * Two-step PIN setup screen: the user types a six-digit PIN on a secure keypad, then types it
 * again, and the pair is sent in an MA11 request with the customer number and values from the page
 * arguments. onCreateView binds six progress bars and six masked digit fields, builds the keypad
 * and shows step 0. The keypad callbacks drive the flow: input mirrors the typed length into the
 * fields and advances through notifyCode at six digits, done stores the encrypted entry in
 * pinSteps, and onCancelled steps back. keypadLocked marks the keypad as open so field touches
 * don't reopen it, and submitted stops a succeeded request from being sent again.
 */
package com.ai.mcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA11;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.ui.DrawSignView;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class PasswordSetupFragment extends JoinFragment implements View.OnTouchListener, ITransKeyActionListener, ITransKeyActionListenerEx {
    /**
     * Digit count of the PIN; sizes the bar and field arrays and is the length at which input
     * closes the keypad.
     */
    public static final int PIN_LENGTH = 6;

    DrawSignView signView;
    private View passwordDescView;
    /**
     * Encrypted keypad result per step: index 0 is the first entry, index 1 the confirmation; both
     * go into the MA11 request.
     */
    private String[] pinSteps;

    /**
     * Set only when an MA11 request succeeds; while true, reaching step 2 just changes the step
     * instead of sending another request.
     */
    private boolean submitted;
    private View rootView;
    public View[] progressViews = new View[PIN_LENGTH];
    public EditText[] passwordFields = new EditText[PIN_LENGTH];
    public TransKeyCtrl transKeyCtrl;
    Customer customer;
    /**
     * Entry step: 0 for the first PIN, 1 for the confirmation; also the index into pinSteps.
     */
    int currentStep = 0;
    /**
     * True while the keypad is shown; onTouch ignores touches then, and cancel or a full six-digit
     * input clears it.
     */
    public boolean keypadLocked = false;

    public static NetworkProcessor getNetworkProcessor(PasswordSetupFragment instance) {
        return instance.networkProcessor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.pinSteps = new String[2];
        View inflate = inflater.inflate(R.layout.fragment_setting_app_setting, container, false);
        this.rootView = inflate;
        this.passwordDescView = inflate.findViewById(R.id.tvLabelPasswordDesc);
        // The bars must be bound before highlightProgress below, which reads every slot.
        this.progressViews[0] = this.rootView.findViewById(R.id.v_progress1);
        this.progressViews[1] = this.rootView.findViewById(R.id.v_progress2);
        this.progressViews[2] = this.rootView.findViewById(R.id.v_progress3);
        this.progressViews[3] = this.rootView.findViewById(R.id.v_progress4);
        this.progressViews[4] = this.rootView.findViewById(R.id.v_progress5);
        this.progressViews[5] = this.rootView.findViewById(R.id.v_progress6);
        // The fields must be bound before initKeypad, which registers a touch listener and index
        // tag on each.
        this.passwordFields[0] = (EditText) this.rootView.findViewById(R.id.et_password1);
        this.passwordFields[1] = (EditText) this.rootView.findViewById(R.id.et_password2);
        this.passwordFields[2] = (EditText) this.rootView.findViewById(R.id.et_password3);
        this.passwordFields[3] = (EditText) this.rootView.findViewById(R.id.et_password4);
        this.passwordFields[4] = (EditText) this.rootView.findViewById(R.id.et_password5);
        this.passwordFields[5] = (EditText) this.rootView.findViewById(R.id.et_password6);
        highlightProgress(0);
        this.signView = (DrawSignView) this.rootView.findViewById(R.id.drawSignView);
        initKeypad();
        this.rootView.findViewById(R.id.buttonErase).setOnClickListener(new ClearDrawClickListener(this));
        this.rootView.findViewById(R.id.btnNext).setOnClickListener(new PasswordConfirmClickListener(this));
        this.rootView.findViewById(R.id.btnComplete).setOnClickListener(new ButtonClickListener3(this));
        this.rootView.findViewById(R.id.btnBefore).setOnClickListener(new PrevClickListener(this));
        this.rootView.findViewById(R.id.btnCompleteBefore).setOnClickListener(new PrevClickListener2(this));
        // Relies on transKeyCtrl created by initKeypad, since showing a step resets and opens the
        // keypad.
        showStep(0);

        return rootView;
    }

    @Override
    public void notifyCode(int nextCode) {
        // Step 2 means both entries are done; unless a request already succeeded, send them
        // instead of changing screens. Any other code just moves to that step.
        if (submitted || nextCode != 2) {
            this.currentStep = nextCode;
            showStep(nextCode);
            return;
        }
        requestPasswordChange();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Example: cancelling at step 1 clears pinSteps[1] and returns to step 0; at step 0 the
        // step is clamped back to 0 and shown again.
        int index = this.currentStep;
        if (index < 2) {
            this.pinSteps[index] = null;
        }
        int prevStep = index - 1;
        this.currentStep = prevStep;
        if (prevStep < 0) {
            this.currentStep = 0;
        }
        showStep(this.currentStep);
    }

    public void initKeypad() {
        View inflate01 = this.rootView.findViewById(R.id.inputlayout01);
        EditText secureEditText = inflate01.findViewById(R.id.editTextSecure);
        secureEditText.setOnTouchListener(this);
        HorizontalScrollView scrollView = inflate01.findViewById(R.id.keyscroll);
        scrollView.setOnTouchListener(this);

        LinearLayout keysLayout = inflate01.findViewById(R.id.keylayout);
        keysLayout.setOnTouchListener(this);

        // Passes the views found above plus the keypad container and balloon layout; the true
        // argument switches on key re-arrangement through setReArrangeKeapad.
        initTransKey(0, 4, 4, "", "", PIN_LENGTH, "", 5, true,
                (FrameLayout) this.rootView.findViewById(R.id.keypadContainer), secureEditText, scrollView, keysLayout,
                null, (RelativeLayout) this.rootView.findViewById(R.id.keypadBallon), null, false);
    }

    public void requestPasswordChange() {
        Bundle[] arguments = this.listener.getPageArgs();
        this.customer = (Customer) arguments[1].getSerializable("");
        NetworkProcessor networkProcessor = this.networkProcessor;
        String custNo = this.customer.getCustNo();
        String firstKey = StringDecoder.decode("");
        String secondKey = StringCipher.decode("");
        // The request carries the customer number, two values from the second argument bundle, two
        // from the third, and both PIN entries in order.
        MA11 ma11 = new MA11(networkProcessor, custNo, arguments[1].getString(firstKey), arguments[1].getString(secondKey),
                arguments[2].getString(StringDecoder.decode("")), arguments[2].getString(StringCipher.decode("")), this.pinSteps[0], this.pinSteps[1]);
        // Cleared before sending so that only an MA11 success, through onSuccess, marks the change
        // as submitted.
        this.submitted = false;
        request(ma11);
    }

    public void requestPushAgreeForCustomer() {
        // Uses the customer number stored in preferences, not the one read from the page
        // arguments.
        requestPushAgree(Preference.getCustNo(getContext()));
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        // Only an MA11 result shows the success notice; other protocols get just the base
        // handling.
        if (protocol instanceof MA11) {
            this.submitted = true;
            showChangeSuccess();
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException exception) {
        super.onError(protocol, exception);
        // submitted stays false here, so reaching step 2 again resends the request.
        hideProgressDialog();
    }

    public void showChangeSuccess() {
        hideProgressDialog();
        HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_password_change_success, new ExitDialogListener(this));
    }

    public void highlightProgress(int activeIndex) {
        // One bar at activeIndex gets the point colour and the rest grey; an index outside 0 to 5,
        // such as -1 when nothing is typed, leaves all bars grey.
        for (int i = 0; i < PIN_LENGTH; i++) {
            View progressView = this.progressViews[i];
            if (activeIndex == i) {
                progressView.setBackgroundColor(getResources().getColor(R.color.point));
            } else {
                progressView.setBackgroundColor(getResources().getColor(R.color.main_gray_89));
            }
        }
    }

    public void showStep(int step) {
        this.currentStep = step;
        // Both steps show the input layout and hide the second layout; step 1 also clears the
        // digit fields and shows the description. Other values only update currentStep.
        if (step == 0) {
            ((TextView) this.rootView.findViewById(R.id.tvGuide)).setText(R.string.label_join_password_01);
            // 0 is View.VISIBLE.
            this.rootView.findViewById(R.id.relativeLayoutStep1).setVisibility(0);
            this.rootView.findViewById(R.id.relativeLayoutStep2).setVisibility(View.GONE);
            this.passwordDescView.setVisibility(View.INVISIBLE);
            resetAndShowKeypad(4);
        } else if (step == 1) {
            ((TextView) this.rootView.findViewById(R.id.tvGuide)).setText(R.string.label_join_password_02);
            for (int i = 0; i < PIN_LENGTH; i++) {
                this.passwordFields[i].setText("");
            }
            this.rootView.findViewById(R.id.relativeLayoutStep1).setVisibility(0);
            this.rootView.findViewById(R.id.relativeLayoutStep2).setVisibility(View.GONE);
            this.passwordDescView.setVisibility(View.VISIBLE);
            resetAndShowKeypad(4);
        }
    }

    public void initTransKey(int preset, int language, int keyLength, String title, String placeholder, int timeout, String locale, int mode, boolean enabled, FrameLayout keypadLayout, EditText inputEditText, HorizontalScrollView keyScrollView, LinearLayout keyContainer, ImageButton shiftButton, RelativeLayout keysContainer, ImageView backspaceButton, boolean secureMode) {
        try {
            // Created once and reused if the keypad is set up again.
            if (this.transKeyCtrl == null) {
                this.transKeyCtrl = new TransKeyCtrl(getActivity());
            }
            for (int i = 0; i < PIN_LENGTH; i++) {
                this.passwordFields[i].setOnTouchListener(this);
                // The tag records each field's position in the PIN.
                this.passwordFields[i].setTag(i);
            }
            Intent intent = TransKeyIntents.createTransKeyIntent(getActivity(), language, keyLength, title, placeholder, timeout, locale, mode, 20, secureMode);
            this.transKeyCtrl.init(intent, keypadLayout, inputEditText, keyScrollView, keyContainer, shiftButton, keysContainer, backspaceButton);
            this.transKeyCtrl.setReArrangeKeapad(enabled);
            this.transKeyCtrl.setTransKeyListener(this);
            this.transKeyCtrl.setTransKeyListenerEx(this);
        } catch (Exception e) {
            // Any failure while creating or configuring the keypad ends in a notice dialog instead
            // of propagating.
            HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey, new ActivityFinishListener(this));
        }
    }

    public void resetAndShowKeypad(int keypadMode) {
        // Clears the keypad buffer and the current step's stored entry so a re-entry never keeps a
        // stale value, then locks touches and resets the bars before showing the keypad.
        this.transKeyCtrl.ClearAllData();
        this.pinSteps[this.currentStep] = null;
        this.keypadLocked = true;
        highlightProgress(0);
        this.transKeyCtrl.showKeypad(keypadMode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN (0) while the keypad is closed; returning false leaves other
        // events to the view.
        if (event.getAction() != 0 || this.keypadLocked) {
            return false;
        }
        // Reopening restarts the current step's entry from empty.
        resetAndShowKeypad(4);
        for (int i = 0; i < PIN_LENGTH; i++) {
            this.passwordFields[i].setText("");
        }
        return true;
    }

    @Override
    public void cancel(Intent data) {
        // Keypad cancel wipes fields and keypad data and unlocks, so a later touch on a field
        // reopens the keypad.
        for (int i = 0; i < PIN_LENGTH; i++) {
            this.passwordFields[i].setText("");
        }
        this.transKeyCtrl.ClearAllData();
        this.keypadLocked = false;
    }

    @Override
    public void done(Intent data) {
        if (data == null) {
            return;
        }
        String encrypted = data.getStringExtra(StringDecoder.decode(""));
        // Fewer than six reported digits discards the entry and reopens the keypad; otherwise the
        // encrypted value becomes this step's entry.
        if (data.getIntExtra(StringCipher.decode(""), 0) < PIN_LENGTH) {
            resetAndShowKeypad(4);
        } else {
            this.pinSteps[this.currentStep] = encrypted;
        }
    }

    @Override
    public void input(int length) {
        // Uses the keypad's own count rather than the argument. Example: 3 digits mask fields 0 to
        // 2, clear 3 to 5 and highlight bar 2.
        int inputLength = this.transKeyCtrl.getInputLength();
        for (int i = 0; i < inputLength; i++) {
            this.passwordFields[i].setText(StringDecoder.decode(""));
        }
        for (int i = inputLength; i < PIN_LENGTH; i++) {
            this.passwordFields[i].setText("");
        }
        highlightProgress(inputLength - 1);
        // At six digits the keypad is closed and unlocked, and the flow moves on: step 0 leads to
        // the confirmation, step 1 to the request through notifyCode.
        if (this.transKeyCtrl.getInputLength() >= PIN_LENGTH) {
            this.transKeyCtrl.finishTransKey(true);
            this.keypadLocked = false;
            notifyCode(this.currentStep + 1);
        }
    }

    private void requestPushAgree(String custNo) {
        // Asynchronous call; PushAgreeCallback2 handles the response with this fragment.
        RetrofitBuilder.createApi().getPushAgree(custNo).enqueue(new PushAgreeCallback2(this));
    }

    final void showErrorDialog() {
        // Generic error dialog whose button only dismisses it.
        HDialog.show(this.getContext(), this.getResources().getString(R.string.dialog_title_error),
                this.getResources().getString(R.string.c10001),
                (dialog, whichButton) -> dialog.dismiss());
    }
}
