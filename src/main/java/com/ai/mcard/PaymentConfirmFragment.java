/*
 * Shows a payment receipt for confirmation and collects the user's approval through a secure
 * six-character keypad, an optional SMS step and an optional fingerprint step. launch packs the
 * card, receipt, auth code and mobile flag into arguments, and onCreateView reads them, fills the
 * store, amount, date and card number views and sets up the TransKeyCtrl keypad. Confirm routes by
 * state: the SMS activity (request 1001) comes first when the receipt's auth type is nonzero, the
 * fingerprint activity (request 2001) runs while fingerprint is enabled and not yet passed, and
 * otherwise an MA23 request carries the keypad password. The keypad callbacks done, input and
 * cancel keep password and keypadShown in step, and MA23 results end in a success notice or, once
 * its error count reaches five, an error dialog.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.Receipt;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA23;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.newjoin.SmsActivity;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.util.Utils;
import com.ellazo.android.fido.rp.api.KICARegistration;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PaymentConfirmFragment extends NetworkFragment implements ITransKeyActionListener, ITransKeyActionListenerEx, View.OnClickListener {

    String responseBody;
    JSONObject responseJson;
    URL url;
    String orderNo;
    String payload;

    private Card card;
    private Receipt receipt;

    private Button authButton;
    private Button confirmButton;
    private String authCode;
    private String password;

    public TransKeyCtrl transKeyCtrl;
    public LinearLayout passwordArea;

    private View authLayout;

    /**
     * Set only when the SMS activity returns RESULT_OK; until then, receipts with a nonzero auth
     * type send confirm presses to the SMS step.
     */
    private boolean smsAuthDone;

    private Ms12SubmitViewModel viewModel;

    /**
     * True while the secure keypad is on screen; onBackPressed uses it to cancel the keypad
     * instead of leaving.
     */
    public boolean keypadShown = false;

    private KICARegistration fidoRegistration = null;
    /**
     * Set when the fingerprint activity returns without RESULT_OK, which sends later confirm
     * presses down the password path.
     */
    private boolean fingerprintPassed = false;

    /**
     * Comes from the launch arguments; it picks the mobile success text and makes back press exit
     * the app.
     */
    boolean mobileAuth = false;
    boolean fingerprintEnabled = false;

    /**
     * Shared by the secure input field, key scroll view and key layout in setupKeypad.
     */
    public View.OnTouchListener touchListener = new SecureKeypadTouchListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_confirm, null);

        // Each new view starts without SMS approval, so a recreated view asks for it again.
        smsAuthDone = false;


        Bundle args = getArguments();

        // Starts the payment auth fetch before the arguments are read; the result goes to
        // BioCertResponseCallback.
        requestPaymentAuth(Preference.getCustNo(getActivity()));


        viewModel = new ViewModelProvider(this).get(Ms12SubmitViewModel.class);
        // Errors posted by the view model reach the base fragment's string error handler for as
        // long as the view lives.
        viewModel.getShowError().observe(getViewLifecycleOwner(), s -> super.onError(s));

        // Without arguments there is no card or receipt to show, so the host activity is finished
        // and the empty view is returned.
        if (args != null) {
            card = (Card) args.getSerializable("");
            receipt = (Receipt) args.getSerializable("");
            authCode = args.getString(StringDecoderC.decode(""));
            mobileAuth = args.getBoolean(StringDecoderB.decode(""), false);

            // Picks the analytics screen name: 1 sends the QR auth screen, 2 sends the code auth
            // screen, and other values send no screen event.
            if (args.getInt(StringDecoderC.decode("")) == 1) {
                String baseStr = getResources().getString(R.string.pay_PC_qr_auth);
                sendScreenEvent(baseStr);
            } else if (args.getInt(StringDecoderB.decode("")) == 2) {
                String baseStr = getResources().getString(R.string.pay_PC_code_auth);
                sendScreenEvent(baseStr);
            }

            TextView storeNameText = ((TextView) v.findViewById(R.id.tvName));
            TextView amountText = ((TextView) v.findViewById(R.id.tvPrice));
            TextView dateText = ((TextView) v.findViewById(R.id.tvDate));
            TextView cardNumberText = ((TextView) v.findViewById(R.id.tvCardNum));

            passwordArea = v.findViewById(R.id.llPasswordArea);
            authLayout = v.findViewById(R.id.llAuth);
            confirmButton = v.findViewById(R.id.btnConfirm);
            authButton = v.findViewById(R.id.btnAuth);
            authButton.setVisibility(View.VISIBLE);

            authButton.setOnClickListener(this);

            storeNameText.setText(receipt.getRetailNm());
            // The amount is grouped by thousands and followed by the currency suffix resource.
            amountText.setText(AmountFormat.groupThousands(receipt.getSaleAmt()) + getResources().getString(R.string.my_price_won));

            // Converts the transaction date from one pattern to another; if parsing or formatting
            // fails, the raw string is shown instead.
            try {
                SimpleDateFormat fm1 = new SimpleDateFormat(StringDecoderC.decode(""));
                Date date = fm1.parse(receipt.getTransDt());

                SimpleDateFormat fm = new SimpleDateFormat(StringDecoderB.decode(""));
                dateText.setText(fm.format(date));
            } catch (Exception e) {
                dateText.setText(receipt.getTransDt());
            }

            String str = card.getNumber();
            String formattedStr = Utils.getFormattedCardNumber(StringDecoderC.decode(""), str);

            cardNumberText.setText(formattedStr);

            authLayout.setVisibility(View.GONE);

            // Auth type 0 keeps the auth row hidden; any other value shows it, the same test
            // onClick uses to demand SMS approval.
            if (receipt.getAuthType() == 0) {
                authLayout.setVisibility(View.GONE);

            } else {
                authLayout.setVisibility(View.VISIBLE);

            }

            // Must run before any showKeypad or clearKeypad call, since those use the transKeyCtrl
            // created there.
            setupKeypad(v);

            v.findViewById(R.id.btnConfirm).setOnClickListener(this);

            v.findViewById(R.id.btnCancel).setOnClickListener(this);
        } else {
            getActivity().finish();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the system soft keyboard hidden on every resume, so input goes through the secure
        // keypad.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open keypad, then in mobile auth mode exits the app; both return
        // false, and only the last case defers to the base class.
        if (keypadShown) {
            transKeyCtrl.cancel();
        } else if (mobileAuth) {
            SessionManager.exitApp(getActivity());
        } else {
            return super.onBackPressed();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        Intent e;
        int id = v.getId();
        if (id == R.id.btnCancel) {
            logPaymentEvent(StringDecoderB.decode(""), StringDecoderC.decode(""));
            getActivity().finish();

        } else if (id == R.id.btnConfirm) {
            logPaymentEvent(StringDecoderC.decode(""), StringDecoderB.decode(""));

            // Fingerprint path, taken while fingerprint is enabled and fingerprintPassed is false:
            // no password is checked, but SMS approval still comes first when the auth type asks
            // for it.
            if (this.fingerprintEnabled && !this.fingerprintPassed) {
                if (receipt.getAuthType() != 0 && !smsAuthDone) {
                    authButton.performClick();
                } else {
                    Intent i = new Intent(this.getActivity(), FingerPrintAuthActivity.class);
                    i.putExtra(StringDecoderC.decode(""), StringDecoderB.decode(""));
                    i.putExtra(StringDecoderC.decode(""), this.authCode);
                    startActivityForResult(i, 2001);
                }
            } else {
                // Password path: a null or empty password shows a notice, and otherwise SMS
                // approval is checked before MA23 is sent with the password, auth code and card.
                if (password == null || "".equals(password)) {
                    HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_input_password, null);
                } else {
                    if (receipt.getAuthType() != 0 && !smsAuthDone) {
                        // Example: with auth type 1, a password set and no SMS yet, this clicks
                        // btnAuth. SmsActivity returns RESULT_OK for request 1001,
                        // onActivityResult sets smsAuthDone and clicks confirm again, and this
                        // time MA23 is sent.
                        authButton.performClick();
                    } else {
                        request(new MA23(networkProcessor, password, authCode, card));
                    }
                }
            }

        } else if (id == R.id.btnAuth) {
            e = new Intent(getActivity(), SmsActivity.class);
            e.putExtra(StringDecoderB.decode(""), 4);
            startActivityForResult(e, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (responseCode == Activity.RESULT_OK) {
                    // Marks SMS as done, locks the auth button and presses confirm again, so the
                    // flow goes on without another tap.
                    smsAuthDone = true;

                    authButton.setText(R.string.btn_done_additioncal_auth);
                    authButton.setEnabled(false);

                    confirmButton.performClick();
                }

                break;
            case 2001:
                if (responseCode == Activity.RESULT_OK) {
                    // Fingerprint success ends the flow with the same success notice as an MA23
                    // success; no MA23 request is made on this path.
                    int stringId = this.mobileAuth ? R.string.dialog_desc_payment_success_online_mobile : R.string.dialog_desc_payment_success_online;
                    HDialog.showNotice(getActivity(), stringId, new FragmentHolder(this));
                } else {
                    // Fingerprint failed or cancelled: fall back to password input
                    this.fingerprintPassed = true;

                    passwordArea.setVisibility(View.VISIBLE);

                    showKeypad();
                }

                break;
            default:
                super.onActivityResult(requestCode, responseCode, data);
                break;
        }
    }

    private void setupKeypad(View v) {
        View inputLayout = v.findViewById(R.id.inputlayout01);

        EditText editText = inputLayout.findViewById(R.id.editTextSecure);
        HorizontalScrollView hsv = inputLayout.findViewById(R.id.keyscroll);
        LinearLayout linearLayout = inputLayout.findViewById(R.id.keylayout);

        // All three keypad views share touchListener, so touches on any of them reach the same
        // handler.
        editText.setOnTouchListener(touchListener);
        hsv.setOnTouchListener(touchListener);
        linearLayout.setOnTouchListener(touchListener);

        try {
            // Reuses the existing controller if setup runs again for a new view.
            if (transKeyCtrl == null) {
                transKeyCtrl = new TransKeyCtrl(getActivity());
            }

            // The notice text is built with 6, the same length that done and input enforce.
            Intent trans = TransKeyIntents.createTransKeyIntent(
                    getActivity(),
                    4,
                    2,
                    "",
                    "",
                    6,
                    getResources().getString(R.string.dialog_desc_transkey_input_max, 6),
                    5,
                    20,
                    false);

            transKeyCtrl.init(
                    trans,
                    (FrameLayout) getActivity().findViewById(R.id.keypadContainer),
                    editText,
                    hsv,
                    linearLayout,
                    null,
                    (RelativeLayout) getActivity().findViewById(R.id.keypadBallon), null);

            // Registers this fragment for both listener interfaces, so done, cancel and input
            // below receive keypad events.
            transKeyCtrl.setReArrangeKeapad(true);
            transKeyCtrl.setTransKeyListener(this);
            transKeyCtrl.setTransKeyListenerEx(this);

        } catch (Exception e) {
            // Any failure while creating or initializing the keypad shows a notice whose listener
            // receives this fragment.
            HDialog.showNotice(
                    getActivity(),
                    R.string.dialog_desc_init_transkey,
                    new FinishDialogListener4(this));
        }
    }

    public void showKeypad() {
        // Clears old input and the password first, so reopening the keypad leaves no stale value
        // to submit.
        clearKeypad();

        keypadShown = true;

        transKeyCtrl.showKeypad(4);
    }

    public void clearKeypad() {
        transKeyCtrl.ClearAllData();

        password = null;
    }

    @Override
    public void done(Intent data) {
        if (data == null) return;

        // Entries shorter than 6 are rejected: with 4 characters entered, the length notice
        // appears, the keypad reopens cleared, and password stays null.
        if (data.getIntExtra(StringDecoderB.decode(""), 0) < 6) {
            HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_input_password_06, null);
            showKeypad();
            return;
        }

        // Only a full-length entry sets password, which onClick later sends in MA23.
        password = data.getStringExtra(StringDecoderC.decode(""));
        keypadShown = false;
    }

    @Override
    public void input(int sequence) {
        // Closes the keypad on the sixth character, so the user need not press done.
        if (transKeyCtrl.getInputLength() == 6) {
            transKeyCtrl.finishTransKey(true);
            keypadShown = false;
        }
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);

        // The base class handles every protocol first; only MA23 adds the success notice.
        if (protocol instanceof MA23) {
            int stringId = mobileAuth ? R.string.dialog_desc_payment_success_online_mobile : R.string.dialog_desc_payment_success_online;

            HDialog.showNotice(
                    getActivity(),
                    stringId,
                    new FragmentHolder(this)
            );
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException e) {
        if (protocol instanceof MA23) {
            // While MA23's error count is below 5, the base handler shows the error; at 5 or more,
            // an error dialog with ExitDialogClickListener2 appears instead.
            if (((MA23) protocol).getErrorCount() < 5) {
                super.onError(protocol, e);
            } else {
                HDialog.showError(getActivity(), e.getMessage(getActivity()), new ExitDialogClickListener2(this));
            }
        }
    }

    /**
     * Passes the device UUID and customer number to the view model's submitMs12.
     */
    final void requestPayment() {
        viewModel.submitMs12(Preference.getUUID(getActivity()), Preference.getCustNo(getActivity()));
    }

    @Override
    public void cancel(Intent data) {
        // Cancel drops any partial entry and password, so a later confirm on the password path
        // gets the empty-password notice.
        clearKeypad();
        keypadShown = false;
    }

    /**
     * Packs the arguments onCreateView reads and opens the fragment in TranskeyFragmentActivity;
     * that activity must hold the keypadContainer and keypadBallon views that setupKeypad looks
     * up.
     */
    public static void launch(Context context, Card card, Receipt receipt, String authCode, boolean mobileAuth) {
        Bundle args = new Bundle();
        args.putSerializable("", card);
        args.putSerializable("", receipt);
        args.putString(StringDecoderB.decode(""), authCode);
        args.putBoolean(StringDecoderC.decode(""), mobileAuth);

        TranskeyFragmentActivity.start(
                context,
                PaymentConfirmFragment.class,
                null,
                args);
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.payment_titlebar_online;
    }

    /**
     * Runs a PopupFetchTask2 for the given cert type, with the listener handed to the task.
     */
    public void verifyAuth(String certType, Callback2<Boolean> listener) {
        PopupFetchTask2 task = new PopupFetchTask2(this, certType, listener);
        task.execute();
    }

    private void requestPaymentAuth(String ci) {
        RetrofitBuilder.createApi().getPaymentAuth(ci).enqueue(new BioCertResponseCallback(this));
    }

    /**
     * Sends a click event with a fixed category and action, the title and message as label and
     * value, and an empty dimension, hit type and user id.
     */
    private void logPaymentEvent(String title, String message) {
        GAManager ga = GAManager.getInstance(getContext());
        String catClick = StringDecoderB.decode("");
        String actClick = StringDecoderC.decode("");
        String labelClick = title;
        String valueClick = message;
        String dimensionClick = "";
        String hitTypeClick = "";
        String userId = "";

        ga.sendEventDataLogin(catClick, actClick, labelClick, valueClick, dimensionClick, hitTypeClick, userId);
    }

    /**
     * Logs a screen view with only the screen name filled in.
     */
    private void sendScreenEvent(String screenName) {
        GAManager ga = GAManager.getInstance(getContext());
        ga.sendDataLogin(screenName, "", "", "");
    }

}
