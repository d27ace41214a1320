/*
 * Drives a card-registration screen where the user enters a four-digit password on a secure
 * keypad, sends it to the server and then registers the card the server returns. onCreateView
 * builds the digit slots, binds the keypad and opens it. The keypad callbacks (input, done,
 * cancel) update the slots, and once the password is complete submitPassword sends an MA07
 * request. A successful MA07 sets passwordVerified and chains an MC11 request with the returned
 * card id, and a successful MC11 stores the card data type and finishes the activity. Any error
 * resets the keypad, and the OK button either resubmits or closes the screen depending on
 * passwordVerified.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA07;
import com.talnolix.mcard.network.protocol.MC11;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

import java.util.ArrayList;

public class CardRegFragment extends NetworkFragment implements View.OnClickListener, ITransKeyActionListener, ITransKeyActionListenerEx {
    public LinearLayout passArea;
    public LinearLayout resultArea;
    public ImageView cardImage;
    public TextView cardNoText;
    public TextView cardExpText;
    public TextView exampleText;
    public TextView failedText;
    public TextView resultText;
    public TextView resultDescText;
    public EditText passwordInput;
    public TextView[] passwordTexts;
    public View rootView;
    public View[] passwordItemViews;

    public TransKeyCtrl transKeyCtrl;
    /**
     * Set only after MA07 succeeds; from then on the OK button finishes the activity instead of
     * resubmitting.
     */
    public boolean passwordVerified = false;
    public boolean keypadVisible = false;
    public View keypadNaviBar;
    /**
     * Number of digit slots and the keypad's maximum length; onCreateView sets it to 4 again
     * before the slots are built, so the slot arrays and the completion check in input() share
     * this size.
     */
    public int passwordLength = 4;
    /**
     * Filled from the keypad result in done(); clearPassword sets it to null, which submitPassword
     * rejects the same way it rejects an empty string.
     */
    public String password = "";
    public String cardId = "";


    @Override
    public int getTitleImageResId() {
        return R.drawable.title_20;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays empty when the fragment was created without arguments.
            cardId = getArguments().getString(WebAppInterface.decodeString(""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_card_reg, container, false);

        // The navigation bar is looked up in the host activity, not in this fragment's layout, so
        // the activity's layout must provide it.
        keypadNaviBar = getActivity().findViewById(R.id.keypadNaviBar);

        TextView descText = (TextView) rootView.findViewById(R.id.tvDesc);

        TextView subDescText = (TextView) rootView.findViewById(R.id.tvSubTitle);

        exampleText = (TextView)rootView.findViewById(R.id.tvEx);
        failedText = (TextView)rootView.findViewById(R.id.tvFailed);
        cardImage = (ImageView)rootView.findViewById(R.id.ivCard);
        cardNoText = (TextView)rootView.findViewById(R.id.tvCardNo);
        cardExpText = (TextView)rootView.findViewById(R.id.tvCardExp);
        resultText = (TextView)rootView.findViewById(R.id.tvResult);
        resultDescText = (TextView)rootView.findViewById(R.id.tvResultDesc);
        passArea = (LinearLayout)rootView.findViewById(R.id.llPassArea);
        resultArea = (LinearLayout)rootView.findViewById(R.id.llResultArea);

        cardNoText.setVisibility(View.GONE);
        cardExpText.setVisibility(View.GONE);


        LinearLayout passwordContainer = (LinearLayout) rootView.findViewById(R.id.llInput);
        passwordLength = 4;

        // Must run before resetAndShowKeypad, because that calls updatePasswordDisplay, which
        // indexes the slot arrays created here.
        createPasswordItems(inflater, passwordContainer);

        rootView.findViewById(R.id.llInputContainer).setOnClickListener(this);
        rootView.findViewById(R.id.btnOk).setOnClickListener(this);


        // bindInputView creates transKeyCtrl, and it has to run first because clearPassword,
        // called from resetAndShowKeypad, uses transKeyCtrl directly.
        bindInputView(rootView);
        resetAndShowKeypad();

        // Shown each time the view is created, on top of the keypad that was just opened.
        HDialog.show(getActivity(), TextDecoder.decodeString(""), WebAppInterface.decodeString(""), new DismissDialogListener(CardRegFragment.this));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // Before verification OK submits whatever the keypad delivered; once MA07 has
                // succeeded it only closes the screen.
                if(passwordVerified == false) {
                    submitPassword();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.llInputContainer:
                // Tapping the slot row discards any partial input and reopens the keypad.
                resetAndShowKeypad();
                break;
        }
    }

    public void bindInputView(View view) {
        View inputFormLayout = view.findViewById(R.id.inputlayout);
        passwordInput = (EditText) inputFormLayout.findViewById(R.id.editTextSecure);
        HorizontalScrollView scrollView = (HorizontalScrollView) inputFormLayout.findViewById(R.id.keyscroll);
        LinearLayout nfLayout = (LinearLayout) inputFormLayout.findViewById(R.id.keylayout);

        try {
            if (transKeyCtrl == null) {
                transKeyCtrl = new TransKeyCtrl(getActivity());
            }
            // The description text is formatted with passwordLength, so with the default it states
            // a maximum of 4.
            Intent intent = TransKeyIntents.createTransKeyIntent(getActivity(),
                    4, 2,
                    "",
                    "", passwordLength,
                    getResources().getString(R.string.dialog_desc_transkey_input_max, passwordLength),
                    5, 20, false);

            // The keypad container, balloon and last-input views come from the activity, while the
            // secure EditText and scroll views come from this fragment's layout.
            transKeyCtrl.init(intent,
                    (FrameLayout) getActivity().findViewById(R.id.keypadContainer),
                    passwordInput,
                    scrollView,
                    nfLayout,
                    null,
                    (RelativeLayout) getActivity().findViewById(R.id.keypadBallon),
                    (ImageView) getActivity().findViewById(R.id.transkey_navi_last_input));
            transKeyCtrl.setReArrangeKeapad(true);

            // Registers this fragment for both the basic and the extended keypad callbacks.
            transKeyCtrl.setTransKeyListener(this);
            transKeyCtrl.setTransKeyListenerEx(this);
        } catch (Exception e) {
            // An exception thrown while building or initializing the keypad ends up here and is
            // reported in a notice dialog.
            HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey, new FinishDialogListener(CardRegFragment.this));
        }
    }


    /**
     * 비밀번호 입력자리 생성
     *
     * @param containerView 비밀번호 표시 컨테이너
     */
    public void createPasswordItems(LayoutInflater inflater, LinearLayout containerView) {

        //create input form
        passwordItemViews = new LinearLayout[passwordLength];
        // One view and one TextView per digit, both indexed 0 to passwordLength-1 by
        // updatePasswordDisplay.
        passwordTexts = new TextView[passwordLength];
        for (int i = 0; i < passwordLength; i ++) {
            // Inflated without a parent; addView below attaches it to the container.
            passwordItemViews[i] = inflater.inflate(R.layout.transkey_input_item_new, null);
            passwordTexts[i] = (TextView) passwordItemViews[i].findViewById(R.id.tvPassword);
            containerView.addView(passwordItemViews[i]);
        }
        //초기화를 위해 첫번째 아이템 선택효과 설정
        passwordItemViews[0].setSelected(true);
    }

    /**
     * 입력창 업데이트
     *
     * @param len 입력 길이
     */
    public void updatePasswordDisplay(int len) {

        // For len 2 and passwordLength 4, slots 0 and 1 are selected and show the masking text,
        // while slots 2 and 3 are cleared and deselected; a len at or above passwordLength fills
        // every slot.
        for (int i = 0; i < passwordLength; i++) {

            //입력된 자리수만큼 선택 표시
            if(i < len) {
                passwordItemViews[i].setSelected(true);
                passwordTexts[i].setText(TextDecoder.decodeString(""));
            } else {
                passwordItemViews[i].setSelected(false);
                passwordTexts[i].setText("");
            }
        }

        //항상 첫번째 값은 선택되어있어야하는 효과
        if(len == 0) {
            // With len 0 the loop deselected every slot, so slot 0 is selected again to mark where
            // typing starts.
            passwordItemViews[0].setSelected(true);
        }
    }


    public void resetAndShowKeypad() {

        // Clears the display, then the data, then shows the nav bar and keypad; only the final
        // keypad call is guarded against a missing controller.
        updatePasswordDisplay(0);

        //reset data
        clearPassword();

        //show keypad
        keypadNaviBar.setVisibility(View.VISIBLE);

        keypadVisible = true;

        if(transKeyCtrl != null) {
            transKeyCtrl.showKeypad(4);
        }
    }

    /**
     * Discards both the keypad's buffered input and the stored password, so tapping OK again
     * without new input is rejected in submitPassword.
     */
    public void clearPassword() {
        //reset data
        transKeyCtrl.ClearAllData();
        //remove password
        password = null;
    }

    @Override
    public void done(Intent data) {
        // A null result is ignored, leaving the nav bar and keypad state unchanged.
        if (data == null) {
            return;
        }
        keypadNaviBar.setVisibility(View.GONE);
        // The password is read from the result extras and submitted immediately after the keypad
        // is marked closed.
        password = data.getStringExtra(WebAppInterface.decodeString(""));

        //close password input
        keypadVisible = false;

        submitPassword();
    }

    @Override
    public void input(int len) {

        // The len argument is not used; the count comes from the keypad and is read before
        // finishTransKey. For example, on the third digit of 4 the count is 3, so slots 0 to 2 are
        // filled and input continues, while the fourth digit completes the keypad.
        int previousLength = transKeyCtrl.getInputLength();
        boolean last = transKeyCtrl.getInputLength() == passwordLength;
        if (last) {
            //완료버튼 눌러준다.
            transKeyCtrl.finishTransKey(true);

            keypadVisible = false;
        }

        updatePasswordDisplay(previousLength);
    }

    @Override
    public void cancel(Intent data) {
        // Cancel hides the nav bar and discards the input but leaves the slot display as it was.
        keypadNaviBar.setVisibility(View.GONE);
        clearPassword();

        //close password input
        keypadVisible = false;
    }

    public void closeActivity() {
        getActivity().finish();
    }


    /**
     * 비즈니스 로직
     */

    public void submitPassword() {
        // Nothing is sent for a null password (after clearPassword) or an empty one; a notice is
        // shown instead.
        if (password == null || "".equals(password)) {
            HDialog.showNotice(getActivity(), R.string.dialog_desc_card_input_password, null);
            return;
        }

        // Every slot is shown as filled while the request is pending.
        updatePasswordDisplay(passwordLength);

        // The request carries the customer number from Preference and the password; the response
        // arrives in onSuccess or onError.
        MA07 protocol = new MA07(networkProcessor,
                Preference.getCustNo(getActivity()),
                password);
        request(protocol);
    }

    @Override
    public void onSuccess(IProtocol data) {
        super.onSuccess(data);
        if (data instanceof MA07) {
            MA07 protocol = (MA07) data;

            // Set before MC11 is sent, so OK closes the screen from here on.
            passwordVerified = true;

            ArrayList<String> cardIdList = new ArrayList<String>();
            cardIdList.add(protocol.getCardId());
            // The card id returned by MA07 is sent as a one-element list; unlike the MA07 call,
            // this request passes an extra false argument.
            request(new MC11(networkProcessor, Preference.getCustNo(getActivity()), false, cardIdList), false);
        }

        if(data instanceof MC11) {
            // Stores data type 2, finishes the activity, then clears the session, in that order.
            Preference.setCardDataType(getActivity(), 2);
            getActivity().finish();
            SessionManager.clearSession((Context) getActivity());
        }
    }

    @Override
    public void onError(IProtocol data, MCardException e) {
        super.onError(data, e);

        // Every failure, whichever request caused it, clears the input and reopens the keypad.
        resetAndShowKeypad();

        if (data instanceof MA07) {
            MA07 protocol = (MA07) data;
            protocol.getErrorCount();

            Logger.log(TextDecoder.decodeString(""), WebAppInterface.decodeString("") + protocol.getErrorCount());
            //에러카운트가 5 이상이면 다이얼로그 표시
            if(protocol.getErrorCount() >= 5) {
                HDialog.show(getActivity(), TextDecoder.decodeString(""), WebAppInterface.decodeString(""), new ExitClickListener(CardRegFragment.this));
            }
        }
        if(data instanceof MC11) {
            // An MC11 failure shows a dialog whose listener is handed this fragment.
            HDialog.show(getActivity(), TextDecoder.decodeString(""), WebAppInterface.decodeString(""), new FinishDialogListener(CardRegFragment.this));
        }

    }
}
