/*
 * Collects a payment code for a card and sends it, with the card id, as an MA22 request. The real
 * input is codeEditText; the fragment watches its text and copies each change into a row of
 * display boxes, and tapping that row clears everything and reopens the keyboard. A code of
 * exactly six characters passed in the arguments is filled in and submitted at once. On success it
 * replaces itself with a PaymentConfirmFragment when hosted by an HFragmentActivity, or otherwise
 * launches that screen and finishes its own activity. A KeyboardShowReceiver is registered in
 * onResume and unregistered in onPause.
 */
package com.ai.mcard;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA22;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;

public class PaymentCodeFragment extends NetworkFragment implements TextWatcher, View.OnClickListener {
    EditText codeEditText;
    /**
     * Created anew in each onCreateView; registered only between onResume and onPause.
     */
    private KeyboardShowReceiver receiver;
    /**
     * Read from the arguments, false when absent, and passed unchanged to the confirm screen.
     */
    private boolean finishOnSuccess;

    /**
     * card must be set, through the arguments or showInput, before submitCode runs, since
     * submitCode reads card.getId().
     */
    private Card card;
    /**
     * Keeps the last submitted text so onSuccess can pass it to the confirm screen.
     */
    private String code = new String();
    private View rootView;
    /**
     * Parallel to dummyTexts, with one entry per child of the llDummy row; their length sets the
     * minimum code length in submitCode and the valid box indexes in onTextChanged.
     */
    private View[] dummyLayouts;
    private TextView[] dummyTexts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        receiver = new KeyboardShowReceiver(this);
        String input = "";

        Bundle args = getArguments();
        if (args != null) {
            card = (Card) args.getSerializable("");
            input = args.getString(ActivityKeyboardHelper.decode(""));
            finishOnSuccess = args.getBoolean(NetworkHelper.decodeString(""), false);
        }
        rootView = inflater.inflate(R.layout.fragment_payment_online_code, container, false);

        codeEditText = (EditText) rootView.findViewById(R.id.etCode);
        codeEditText.addTextChangedListener(this);

        //가이드 메시지 출력
        TextView textView = (TextView) rootView.findViewById(R.id.tvDesc);
        textView.setText(Html.fromHtml(getResources().getString(R.string.label_payment_input_online_code)));

        // 레이아웃 초기화
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.llDummy);
        layout.setOnClickListener(this);

        // Both arrays are sized from the row's child count, so adding boxes to the layout changes
        // the required code length.
        dummyLayouts = new View[layout.getChildCount()];
        dummyTexts = new TextView[layout.getChildCount()];

        for (int i = 0; i < layout.getChildCount(); i++) {
            dummyLayouts[i] = layout.getChildAt(i);
            dummyTexts[i] = (TextView) dummyLayouts[i].findViewById(R.id.tvDummy);
        }

        rootView.findViewById(R.id.btnConfirm).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);

        // A prefilled code is used only at exactly six characters. setText fires onTextChanged
        // once with start 0, before 0 and count 6, which puts all six characters into box 0; the
        // loop then overwrites each box with its own single character.
        if (input != null && input.length() == 6) {
            codeEditText.setText(input);
            for (int i = 0; i < layout.getChildCount(); i++) {
                dummyTexts[i].setText(input.charAt(i) + "");
            }
            // A valid prefilled code is sent right away, with no button press.
            submitCode();
        }

        return rootView;
    }

    /**
     * Lets the host supply the card after creation, then moves focus to the input and asks for the
     * keyboard using the edit text's window token.
     */
    public void showInput(Card card) {
        this.card = card;
        codeEditText.requestFocus();
        getActivity().getSystemService(InputMethodManager.class).showSoftInputFromInputMethod(codeEditText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
    }


    // Input 초기화
    public void clearCode() {
        // Clearing several characters fires onTextChanged with before greater than 1, which
        // matches neither branch there, so this loop resets every box itself.
        codeEditText.setText("");
        for (int i = 0; i < dummyTexts.length; i++) {
            dummyLayouts[i].setSelected(false);
            dummyTexts[i].setText("");
        }
    }

    public void submitCode() {
        code = codeEditText.getText().toString();

        // Input shorter than the box count shows a notice and sends nothing; for example, 4
        // characters with 6 boxes stops here.
        if (code.length() < dummyLayouts.length) {
            HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_input_paycode, null);
            return;
        }


        // The response comes back through onSuccess, which needs code and card as set here.
        request(new MA22(networkProcessor, code, card.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // The button event is logged before the code is checked and sent.
                logEvent(NetworkHelper.decodeString(""), ActivityKeyboardHelper.decode(""));
                submitCode();
                break;

            case R.id.btnCancel:
                logEvent(NetworkHelper.decodeString(""), ActivityKeyboardHelper.decode(""));
                getActivity().finish();
                break;

            case R.id.llDummy:
                // Tapping the box row wipes the input and boxes, then refocuses the hidden input
                // and shows the keyboard.
                clearCode();
                codeEditText.requestFocus();
                getActivity().getSystemService(InputMethodManager.class).showSoftInput(codeEditText, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before super.onPause; unregistering here balances the
        // registration made in onResume.
        getActivity().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);

        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        // The receiver takes broadcasts whose action equals this class's package name.
        IntentFilter intentFilter = new IntentFilter(PaymentCodeFragment.class.getPackage().getName());
        getActivity().registerReceiver(receiver, intentFilter);

        codeEditText.requestFocus();
        getActivity().getSystemService(InputMethodManager.class).showSoftInput(codeEditText, InputMethodManager.SHOW_IMPLICIT);

        super.onResume();

        logPageView();
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        // Results of any other protocol are ignored here.
        if (protocol instanceof MA22) {
            MA22 ma22 = (MA22) protocol;

            if (getActivity() instanceof HFragmentActivity) {
                Bundle args = new Bundle();
                args.putSerializable("", card);
                args.putSerializable("", ma22.getReceipt());
                args.putString(ActivityKeyboardHelper.decode(""), code);
                args.putBoolean(NetworkHelper.decodeString(""), finishOnSuccess);
                args.putInt(ActivityKeyboardHelper.decode(""), 2);

                HFragmentActivity activity = (HFragmentActivity) getActivity();
                PaymentConfirmFragment fragment = new PaymentConfirmFragment();
                fragment.setArguments(args);
                activity.replaceFragment(fragment);
                // Records the confirm screen as a page view only on the in-activity replacement
                // path.
                isTrackClassName(getResources().getString(R.string.pay_PC_code_confirm));
            } else {
                // Outside an HFragmentActivity the confirm screen is started separately and this
                // activity is closed.
                PaymentConfirmFragment.launch(getActivity(), card, ma22.getReceipt(), code, finishOnSuccess);
                getActivity().finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mirror the typed or deleted character into the matching dummy box
        if (before == 0) {
            // start is the box index. Typing the third character gives start 2, before 0 and count
            // 1, so box 2 is selected and shows it; a paste of several characters puts them all in
            // box start.
            dummyLayouts[start].setSelected(true);
            dummyTexts[start].setText(s.subSequence(start, start + count));
        } else if (before == 1) {
            dummyLayouts[start].setSelected(false);
            dummyTexts[start].setText("");
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Sends a button event through GAManager with the given button name and category; the
     * remaining fields are empty strings.
     */
    private void logEvent(String abtnName, String eventCategory) {
        GAManager gaManager = GAManager.getInstance(getContext());
        gaManager.sendEventDataLogin(NetworkHelper.decodeString(""), ActivityKeyboardHelper.decode(""), abtnName, eventCategory, "", "", "");

    }

    /**
     * Reports this screen's page view; called from each onResume.
     */
    private void logPageView() {
        GAManager gaManager = GAManager.getInstance(getContext());
        gaManager.sendDataLogin(getResources().getString(R.string.pay_PC_code), "", "", "");

    }

    /**
     * Reports a page view under the given screen name; used when switching to the confirm
     * fragment.
     */
    private void isTrackClassName(String className) {
        GAManager gaManager = GAManager.getInstance(getContext());
        gaManager.sendDataLogin(className, "", "", "");
    }


}
