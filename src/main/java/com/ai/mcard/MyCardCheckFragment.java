/*
 * Screen where the card owner types a 4-digit password on the TransKey secure keypad to view their
 * card details. Keypad callbacks input, done and cancel update the dot display and, once all
 * digits arrive, call submitCardCheck, which sends an MC06 request with the owner card's id.
 * onSuccess swaps the password area for the result area, loads the card image and writes the card
 * number, expiry and an auth number built from the current date and customer number. The completed
 * flag turns the OK button from submit into closing the activity, and any error resets the keypad
 * for another try.
 */
package com.ai.mcard;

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

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC06;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;
import com.lormeria.crypto.HexUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * "내 카드 확인 기능" 비밀번호 입력
 * 카드 사진, 카드 번호, 인증번호
 */
public class MyCardCheckFragment extends NetworkFragment implements View.OnClickListener, ITransKeyActionListener, ITransKeyActionListenerEx {
    /**
     * Digit count used for the keypad limit, the number of dot views and the auto-finish check in
     * input; onCreateView sets it to 4 again before building the views.
     */
    public int passwordLength = 4;
    /**
     * Set only in onSuccess; from then on the OK button finishes the activity instead of
     * submitting again.
     */
    public boolean completed = false;
    public boolean keypadShown = false;
    public ImageView cardImageView;
    public View[] inputItems;
    public LinearLayout passArea;
    public TextView[] passwordViews;
    public TextView cardExpView;
    public TextView cardNoView;
    public LinearLayout resultArea;
    public TextView failedView;
    public View rootView;
    public TextView exView;
    public TextView resultDescView;
    public EditText secureEditText;
    public TransKeyCtrl transKeyCtrl;
    public View keypadNaviBar;
    public TextView authNoView;
    public TextView resultView;
    /**
     * Holds the value the keypad returns in done; clearInput sets it to null, which
     * submitCardCheck treats the same as an empty string.
     */
    public String password = "";
    public String argumentValue = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Read from the fragment arguments under a decoded key; keeps its "" default when no
            // arguments were given.
            this.argumentValue = getArguments().getString(CommonStrings.decode(""));
        }
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.title_03;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen is logged again each time the user returns to it.
        logScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_my_card_check, container, false);
        // Looked up on the host activity, not in this layout; resetInput shows it and done and
        // cancel hide it.
        this.keypadNaviBar = getActivity().findViewById(R.id.keypadNaviBar);
        TextView title = (TextView) this.rootView.findViewById(R.id.tvDesc);
        TextView subTitle = (TextView) this.rootView.findViewById(R.id.tvSubTitle);

        this.exView = (TextView) this.rootView.findViewById(R.id.tvEx);
        this.failedView = (TextView) this.rootView.findViewById(R.id.tvFailed);
        this.cardImageView = (ImageView) this.rootView.findViewById(R.id.ivCard);
        this.cardNoView = (TextView) this.rootView.findViewById(R.id.tvCardNo);
        this.cardExpView = (TextView) this.rootView.findViewById(R.id.tvCardExp);
        this.resultView = (TextView) this.rootView.findViewById(R.id.tvResult);
        this.resultDescView = (TextView) this.rootView.findViewById(R.id.tvResultDesc);
        this.authNoView = (TextView) this.rootView.findViewById(R.id.tvAuthNo);
        this.passArea = (LinearLayout) this.rootView.findViewById(R.id.llPassArea);
        this.resultArea = (LinearLayout) this.rootView.findViewById(R.id.llResultArea);
        // 카드번호, 유효기간, 인증번호 비노출
        this.cardNoView.setVisibility(8);
        this.cardExpView.setVisibility(8);
        this.authNoView.setVisibility(8);
        LinearLayout inputlayout = (LinearLayout) this.rootView.findViewById(R.id.llInput);
        // 숫자 4개 자리
        this.passwordLength = 4;
        // Must run before resetInput, which indexes inputItems and passwordViews.
        createPasswordViews(inflater, inputlayout);
        this.rootView.findViewById(R.id.llInputContainer).setOnClickListener(this);
        this.rootView.findViewById(R.id.btnOk).setOnClickListener(this);
        // Must also precede resetInput, because clearInput calls transKeyCtrl directly without a
        // null check.
        setupTransKey(this.rootView);
        resetInput();
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Tapping the input boxes clears typed digits and reopens the keypad; view ids other than
        // this one and OK are ignored.
        if (i == R.id.llInputContainer) {
            resetInput();
        } else if (i != R.id.btnOk) {
        } else {
            // Before a successful check OK submits whatever the keypad returned; afterwards it
            // only finishes the activity.
            if (!this.completed) {
                submitCardCheck();
            } else {
                getActivity().finish();
            }
        }
    }

    // TranskeyCtrl init
    public void setupTransKey(View view) {
        View transKeyContainer = view.findViewById(R.id.inputlayout);
        this.secureEditText = (EditText) transKeyContainer.findViewById(R.id.editTextSecure);
        HorizontalScrollView keyscroll = (HorizontalScrollView) transKeyContainer.findViewById(R.id.keyscroll);
        LinearLayout keylayout = (LinearLayout) transKeyContainer.findViewById(R.id.keylayout);
        try {
            if (this.transKeyCtrl == null) {
                this.transKeyCtrl = new TransKeyCtrl(getActivity());
            }
            // Both the maximum input length and the hint message are taken from passwordLength, so
            // the keypad limit always matches the number of dot views.
            this.transKeyCtrl.init(TransKeyIntents.createTransKeyIntent(getActivity(), 4, 2, "", "", this.passwordLength, getResources().getString(R.string.dialog_desc_transkey_input_max, new Object[]{Integer.valueOf(this.passwordLength)}), 5, 20, false), (FrameLayout) getActivity().findViewById(R.id.keypadContainer), this.secureEditText, keyscroll, keylayout, null, (RelativeLayout) getActivity().findViewById(R.id.keypadBallon), (ImageView) getActivity().findViewById(R.id.transkey_navi_last_input));
            this.transKeyCtrl.setReArrangeKeapad(true);
            this.transKeyCtrl.setTransKeyListener(this);
            this.transKeyCtrl.setTransKeyListenerEx(this);
        } catch (Exception e) {
            // Any exception during creation or init shows a notice whose listener is
            // FinishDialogListener3 built with this fragment.
            HDialog.showNotice(getActivity(), (int) R.string.dialog_desc_init_transkey, new FinishDialogListener3(this));
        }
    }

    public void createPasswordViews(LayoutInflater inflater, LinearLayout container) {
        // One inflated item per digit: inputItems keeps the row for its selected highlight and
        // passwordViews keeps its text view for the dot.
        this.inputItems = new LinearLayout[this.passwordLength];
        this.passwordViews = new TextView[this.passwordLength];
        for (int i = 0; i < this.passwordLength; i++) {
            View view = inflater.inflate(R.layout.transkey_input_item_new, (ViewGroup) null);
            this.inputItems[i] = view;
            this.passwordViews[i] = (TextView) view.findViewById(R.id.tvPassword);
            container.addView(view);
        }
        // The first box starts selected to mark where input begins; this needs passwordLength of
        // at least 1.
        this.inputItems[0].setSelected(true);
    }

    /**
     * Fills and selects the first position boxes and clears the rest; for example position 2 with
     * length 4 fills boxes 0 and 1 and clears 2 and 3, while position 0 clears all but still
     * selects box 0 as the cursor.
     */
    public void updatePasswordDots(int position) {
        for (int i = 0; i < this.passwordLength; i++) {
            if (i < position) {
                this.inputItems[i].setSelected(true);
                this.passwordViews[i].setText(MapKeyStrings.decode(""));
            } else {
                this.inputItems[i].setSelected(false);
                this.passwordViews[i].setText("");
            }
        }
        if (position == 0) {
            this.inputItems[0].setSelected(true);
        }
    }

    public void resetInput() {
        updatePasswordDots(0);
        clearInput();
        // 0 is View.VISIBLE; the navigation bar is shown together with the keypad.
        this.keypadNaviBar.setVisibility(0);
        this.keypadShown = true;
        if (this.transKeyCtrl != null) {
            this.transKeyCtrl.showKeypad(4);
        }
    }

    public void clearInput() {
        this.transKeyCtrl.ClearAllData();
        this.password = null;
    }

    @Override
    public void done(Intent intent) {
        if (intent != null) {
            this.keypadNaviBar.setVisibility(8);
            // The keypad result is read from the Intent under a decoded key and submitted at once,
            // so no OK tap is needed after the last digit.
            this.password = intent.getStringExtra(CommonStrings.decode(""));
            this.keypadShown = false;
            submitCardCheck();
        }
    }

    @Override
    public void input(int pressLength) {
        // When the entered count reaches passwordLength the keypad is closed with
        // finishTransKey(true); with length 4, the fourth key press closes it.
        int length = this.transKeyCtrl.getInputLength();
        if (this.transKeyCtrl.getInputLength() == this.passwordLength) {
            this.transKeyCtrl.finishTransKey(true);
            this.keypadShown = false;
        }
        // length was read before finishTransKey, so the dots match the count at this key press.
        updatePasswordDots(length);
    }

    @Override
    public void cancel(Intent intent) {
        this.keypadNaviBar.setVisibility(8);
        // Cancelling drops typed digits and nulls the password, so a later OK tap only shows the
        // enter-password notice.
        clearInput();
        this.keypadShown = false;
    }

    public void finishActivity() {
        getActivity().finish();
    }

    public void submitCardCheck() {
        // A null or empty password shows a notice and sends no request.
        if (this.password == null || "".equals(this.password)) {
            HDialog.showNotice(getActivity(), (int) R.string.dialog_desc_card_input_password, null);
            return;
        }
        // All dots are shown filled while the request is pending; onError's resetInput clears them
        // again.
        updatePasswordDots(this.passwordLength);
        // Needs HomeActivity.ownerCard to be set, since its id names the card being checked.
        request(new MC06(this.networkProcessor, this.password, HomeActivity.ownerCard.getId()));
    }

    // "내 카드 확인" 응답
    @Override
    public void onSuccess(IProtocol _data) {
        super.onSuccess(_data);
        if (_data instanceof MC06) {
            MC06 mc06 = (MC06) _data;
            this.completed = true;
            this.passArea.setVisibility(8);
            this.resultArea.setVisibility(0);
            loadCardImage();
            // The auth source is the current date in a decoded pattern followed by the customer
            // number; randomizeDigits is called on it separately for the summary text and for
            // authNoView.
            Date date = Calendar.getInstance().getTime();
            String dateText = new SimpleDateFormat(MapKeyStrings.decode("")).format(date);
            StringBuilder stringBuilder = new StringBuilder().insert(0, dateText);
            stringBuilder.append(Preference.getCustNo(getActivity()));
            String authSource = stringBuilder.toString();
            TextView textView = this.resultView;
            // The summary joins a label and formatted value for card number, expiry and auth
            // number, with decoded separators between them.
            StringBuilder stringBuilder3 = new StringBuilder().insert(0, getActivity().getString(R.string.cardcheck_cardno));
            stringBuilder3.append(TextUtil.formatCardNumber(mc06.getCardNo()));
            stringBuilder3.append(CommonStrings.decode(""));
            stringBuilder3.append(getActivity().getString(R.string.cardcheck_expire));
            stringBuilder3.append(TextUtil.formatShortCode(mc06.getCardExpire()));
            stringBuilder3.append(MapKeyStrings.decode(""));
            stringBuilder3.append(getActivity().getString(R.string.cardcheck_authno));
            stringBuilder3.append(TextUtil.randomizeDigits(authSource));
            textView.setText(stringBuilder3.toString());
            this.cardNoView.setText(TextUtil.formatCardNumber(mc06.getCardNo()));
            this.cardExpView.setText(TextUtil.formatShortCode(mc06.getCardExpire()));
            this.authNoView.setText(TextUtil.randomizeDigits(authSource));
            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
            this.cardNoView.setTextColor(-1);
            this.cardExpView.setTextColor(-1);
            this.authNoView.setTextColor(-1);
        }
    }

    @Override
    public void onError(IProtocol _data, MCardException e) {
        super.onError(_data, e);
        // Every error, for MC06 or any other protocol, clears the input and reopens the keypad.
        resetInput();
        if (_data instanceof MC06) {
            MC06 mC06 = (MC06) _data;
        }
    }

    public void loadCardImage() {
        String xx = "";
        try {
            // If building or cutting the hex string throws, xx stays "" and the image request is
            // still sent.
            xx = HexUtils.toHexString(1).substring(6, 8);
        } catch (Exception e) {
        }
        // The card's join code is trimmed before the request, and BitmapLoadListener gets this
        // fragment to receive the image.
        this.networkProcessor.requestCardImage(xx, HomeActivity.ownerCard.getJoinCD().trim(), new BitmapLoadListener(this));
    }


    /**
     * sends the screen log to GA
     */
    private void logScreen() {

        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.cardnumber),"","","");
    }
}
