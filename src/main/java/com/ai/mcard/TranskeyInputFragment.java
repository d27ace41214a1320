package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;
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
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA07;
import com.talnolix.mcard.network.protocol.MA11;
import com.talnolix.mcard.network.protocol.MA12;
import com.talnolix.mcard.network.protocol.MC13;
import com.talnolix.mcard.newjoin.SignActivity;
import com.talnolix.mcard.setting.SettingLockPasswordActivity;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.blur.Blur;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

/**
 * Number of keypad digits accepted in this mode: 4 for card-password modes and 6 for
 * payment-password modes.
 */
public class TranskeyInputFragment extends NetworkFragment
                                    implements
                                    View.OnClickListener,
                                    ITransKeyActionListener,
                                    ITransKeyActionListenerEx {

    // 카드 비번 확인 모드
    public static final int MODE_CARD_PASSWORD_CHECK = 0;
    // 결재비번 설정 모드
    public static final int MODE_PAYMENT_PASSWORD = 1;
    // 결재 비번 변경 입력화면 모드
    public static final int MODE_PAYMENT_PASSWORD_CHANGE = 4;
    // 결재 비번 변경 확인 모드
    public static final int MODE_PAYMENT_PASSWORD_RESET = 2;
    // 사용하는 변수들
    public View rootView;

    /**
     * True while the keypad is open for entry; set in resetInput and cleared in done, cancel and
     * input once the entry is full.
     */
    public boolean inputDone = false;
    /**
     * Holds the keypad result from done. It is null after resetTranskey, which submit treats as
     * empty.
     */
    public String inputPassword = "";
    public View navigationBar;
    public int passwordLength;
    public View[] keyItems;
    public TextView[] tvDigits;
    public TextView tvExtra;
    public TextView tvFailed;
    public EditText secureEditText;
    /**
     * Chooses the layout texts, the digit count and what submit does. It is read from the
     * arguments in onCreateView and defaults to card-password check when there are no arguments.
     */
    public int mode = MODE_CARD_PASSWORD_CHECK;
    // 습득 데이터
    public String cardNo;
    public String cardNoSource;
    public String custNo;
    public String arn;
    public String mac;
    public String cardId;
    public String cardIdArg;
    /**
     * Entry from the previous step of a two-step flow. It is sent with the new entry in MA11 so
     * both can be compared.
     */
    public String prevPassword;

    public String payPassword;
    public TransKeyCtrl transKeyCtrl;
    // 카드 비번 변경
    public static final int MODE_CARD_PASSWORD_CHANGE = 9;
    public static final int MODE_REISSUE = 6;
    public static final int MODE_PASSWORD_RESET = 3;
    public static final int MODE_PASSWORD_CHANGE_CHECK = 5;
    public static final int MODE_PASSWORD_CHECK = 7;

    /**
     * Reads the arguments, then configures the screen for the current mode: digit count, texts,
     * title image and one analytics tag. It then builds the digit slots, wires the tap area and OK
     * button, sets up the secure keypad and opens it. The mode switch must set passwordLength
     * before createKeyItems and initTransKey run, because both size themselves by it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Bundle args = getArguments();
        // Every value is absent when there are no arguments, so the mode stays at card-password
        // check. The reset and change cases below read args again and need arguments to be
        // present.
        if(args != null) {
            mode = args.getInt(Blur.decode(""));
            cardNo = args.getString(ActionStrings.decode(""));
            cardNoSource = args.getString(Blur.decode(""));
            custNo = args.getString(ActionStrings.decode(""));
            arn = args.getString(Blur.decode(""));
            mac = args.getString(ActionStrings.decode(""));
            cardId = args.getString(Blur.decode(""));
        }

        noop();

        navigationBar = getActivity().findViewById(R.id.keypadNaviBar);

        rootView = inflater.inflate(R.layout.fragment_transkey_input_new, null);

        TextView tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);
        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tvSubTitle);
        tvExtra = (TextView) rootView.findViewById(R.id.tvEx);
        tvFailed = (TextView) rootView.findViewById(R.id.tvFailed);

        int titleId = 0;
        switch(mode) {
            case MODE_CARD_PASSWORD_CHECK:

                passwordLength = 4;
                tvDesc.setText(getResources().getString(R.string.password_desc));
                tvSubTitle.setText(getResources().getString(R.string.password_sub_title));

                titleId = R.drawable.title_20;
                sendLogoutLog(getResources().getString(R.string.appregister_cardpassword));
                break;

            case MODE_PAYMENT_PASSWORD:


                passwordLength = 6;
                tvDesc.setText(getResources().getString(R.string.pay_password_desc));
                tvSubTitle.setText(getResources().getString(R.string.pay_password_sub_title));
                tvExtra.setVisibility(View.VISIBLE);

                titleId = R.drawable.title_28;
                sendLogoutLog(getResources().getString(R.string.appregister_paymentpassword));
                break;

            // Confirmation step of the new payment password. It also takes the first entry, passed
            // as prevPw by the previous instance, and overrides arn and mac from their own keys.
            case MODE_PAYMENT_PASSWORD_RESET:
                prevPassword = args.getString(Blur.decode(""));
                arn = args.getString(ActionStrings.decode(""));
                mac = args.getString(Blur.decode(""));

                passwordLength = 6;
                tvDesc.setText(getResources().getString(R.string.pay_password_desc));
                tvSubTitle.setText(getResources().getString(R.string.pay_password_sub_title_re));
                tvExtra.setVisibility(View.VISIBLE);

                titleId = R.drawable.title_28;
                break;

            // Reached after the card password succeeds in change mode or after a change check. The
            // payment password is carried forward so the next step can pass it on.
            case MODE_PASSWORD_RESET:

                // Inside this case mode is 3, so this branch is taken each time and payPassword is
                // loaded.
                if(mode != MODE_PAYMENT_PASSWORD) {
                    payPassword = args.getString(ActionStrings.decode(""));
                }

                passwordLength = 6;
                tvDesc.setText(getResources().getString(R.string.pay_password_desc));
                tvSubTitle.setText(getResources().getString(R.string.pay_password_sub_title));
                tvExtra.setVisibility(View.VISIBLE);

                titleId = R.drawable.title_24;
                break;

            // Inside this case mode is 4, so the first branch runs and the settings
            // change-password title is used.
            case MODE_PAYMENT_PASSWORD_CHANGE:

                if(mode != MODE_PAYMENT_PASSWORD_RESET) {
                    payPassword = args.getString(ActionStrings.decode(""));
                    titleId = R.drawable.settings_titlebar_changepw;
                }
                else {
                    titleId = R.drawable.title_24;
                }

                prevPassword = args.getString(Blur.decode(""));

                passwordLength = 6;
                tvDesc.setText(getResources().getString(R.string.pay_password_desc));
                tvSubTitle.setText(getResources().getString(R.string.pay_password_sub_title_re));
                tvExtra.setVisibility(View.VISIBLE);
                break;

            // Sets no title image, so titleId stays 0 and the check below leaves the activity
            // title unchanged.
            case MODE_PASSWORD_CHANGE_CHECK:

                passwordLength = 6;
                tvDesc.setText(getResources().getString(R.string.pay_password_desc));
                tvSubTitle.setText(getResources().getString(R.string.pay_password_sub_title_re));
                tvExtra.setVisibility(View.VISIBLE);

                break;

            case MODE_CARD_PASSWORD_CHANGE:

                passwordLength = 4;
                tvDesc.setText(getResources().getString(R.string.password_desc));
                tvSubTitle.setText(getResources().getString(R.string.password_sub_title));

                titleId = R.drawable.title_24;

                break;

            case MODE_PASSWORD_CHECK:

                titleId = R.drawable.title_20;

                passwordLength = 4;
                tvDesc.setText(getResources().getString(R.string.password_check));
                tvSubTitle.setText(getResources().getString(R.string.password_check));

                break;

            case MODE_REISSUE:

                titleId = R.drawable.title_20;

                passwordLength = 4;
                tvDesc.setText(getResources().getString(R.string.password_check));
                tvSubTitle.setText(getResources().getString(R.string.password_check));

                break;

            default:
                break;
        }

        // The title image is applied only by a BaseActivity host and only when a case picked an
        // image.
        if(getActivity() instanceof BaseActivity && titleId != 0) {
            ((BaseActivity) getActivity()).setImageTitle(titleId);
        }


        // Needs passwordLength to be at least 1, because the first slot is selected at once; an
        // unlisted mode leaves it at 0.
        createKeyItems(inflater, (LinearLayout) rootView.findViewById(R.id.llInput));


        rootView.findViewById(R.id.llInputContainer).setOnClickListener(this);
        rootView.findViewById(R.id.btnOk).setOnClickListener(this);


        // The keypad is set up before resetInput, which clears it and calls showKeypad through
        // transKeyCtrl.
        initTransKey(rootView);
        resetInput();

        return rootView;
    }


    /**
     * Builds one slot per digit into llInput and keeps each slot's view and its text view at the
     * same index for updateKeyItems. The first slot starts selected to show where typing begins.
     */
    public void createKeyItems(LayoutInflater inflater, LinearLayout llInput) {
        keyItems = new LinearLayout[passwordLength];
        tvDigits = new TextView[passwordLength];

        View v;

        for(int i = 0; i < passwordLength; i++) {
            v = inflater.inflate(R.layout.transkey_input_item_new, null);
            keyItems[i] = v;
            tvDigits[i] = (TextView) v.findViewById(R.id.tvPassword);
            llInput.addView(v);
        }

        keyItems[0].setSelected(true);
    }

    @Override
    public void onClick(View v) {

        // Tapping the input area discards any partial entry and reopens the keypad. OK submits
        // what is already held.
        switch(v.getId()) {
            case R.id.llInputContainer:
                resetInput();
                break;

            case R.id.btnOk:
                submit();
                break;
        }
    }

    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Sends the entry on according to the mode. Check and confirm modes go to the server through
     * requestProtocol. Modes that begin a two-step entry start a new instance in the next mode,
     * with this entry passed as prevPw. An empty or null entry only shows a notice: the
     * card-password wording in card-check mode, and the payment wording otherwise.
     */
    public void submit() {

        if(inputPassword == null || "".equals(inputPassword)) {
            int msgId = mode == MODE_CARD_PASSWORD_CHECK ? R.string.dialog_desc_card_input_password : R.string.dialog_desc_payment_input_password;
            HDialog.showNotice(getActivity(), msgId, null);
            return;
        }


        // Fills every slot as entered while the request or next screen is pending.
        updateKeyItems(passwordLength);

        switch(mode) {
            case MODE_CARD_PASSWORD_CHECK:
                requestProtocol(MODE_CARD_PASSWORD_CHECK);
                break;

            // First payment entry: the confirmation screen receives it as prevPw along with the
            // card data obtained from MA07.
            case MODE_PAYMENT_PASSWORD:
                start(getActivity(), MODE_PAYMENT_PASSWORD_RESET, cardNo, cardNoSource, custNo, inputPassword, arn, mac, cardId, "");
                break;

            case MODE_PAYMENT_PASSWORD_RESET:
                requestProtocol(MODE_PAYMENT_PASSWORD_RESET);
                break;

            case MODE_PASSWORD_RESET:
                start(getActivity(), MODE_PAYMENT_PASSWORD_CHANGE, cardNo, cardNoSource, custNo, inputPassword, arn, mac, cardId, payPassword);
                break;

            case MODE_PAYMENT_PASSWORD_CHANGE:
                requestProtocol(MODE_PAYMENT_PASSWORD_CHANGE);
                break;

            // Goes on to PASSWORD_RESET with the payment password carried forward.
            case MODE_PASSWORD_CHANGE_CHECK:
                start(getActivity(), MODE_PASSWORD_RESET, cardNo, cardNoSource, custNo, inputPassword, arn, mac, cardId, payPassword);
                break;

            case MODE_REISSUE:
                requestProtocol(MODE_REISSUE);
                break;

            case MODE_PASSWORD_CHECK:
                requestProtocol(MODE_PASSWORD_CHECK);
                break;

            case MODE_CARD_PASSWORD_CHANGE:
                requestProtocol(MODE_CARD_PASSWORD_CHANGE);
                break;

            default:
                break;
        }
    }

    /**
     * Maps a mode to its request. REISSUE and PASSWORD_CHECK both send MC13 with the card number
     * and entry, differing only in the second argument. Both card-password modes send MA07. The
     * reset and change modes send the same MA11 with the card, customer, arn, mac, previous entry
     * and current entry. Any other type sends nothing. This is also the retry path from the error
     * dialog.
     */
    public void requestProtocol(int type) {

        if (type == MODE_REISSUE) {
            final MC13 request = new MC13(networkProcessor,cardNo, ActionStrings.decode(""), inputPassword );
            request(request);
            return;
        } else if(type == MODE_PASSWORD_CHECK) {
            final MC13 request = new MC13(networkProcessor,cardNo, Blur.decode(""), inputPassword );
            request(request);
            return;
        }

        if(type == MODE_CARD_PASSWORD_CHECK || type == MODE_CARD_PASSWORD_CHANGE) {
            final MA07 request = new MA07(networkProcessor, cardNo, inputPassword);
            request(request);
        }
        else if(type == MODE_PAYMENT_PASSWORD_RESET) {
            final MA11 request = new MA11(networkProcessor, cardNo, cardNoSource, custNo, arn, mac, prevPassword, inputPassword);
            request(request);
        }
        else if(type == MODE_PAYMENT_PASSWORD_CHANGE) {
            final MA11 request = new MA11(networkProcessor, cardNo, cardNoSource, custNo, arn, mac, prevPassword, inputPassword);
            request(request);
        }
    }

    /**
     * Moves the flow on after a request succeeds. A card-password success starts payment-password
     * setup in check mode, or PASSWORD_RESET in change mode, passing the arn, MAC and card id
     * returned by MA07. A payment-password success opens SignActivity, or in change mode clears
     * the session and opens the lock-password setting. MC13 success shows a completion dialog
     * chosen by the mode.
     */
    @Override
    public void onSuccess(IProtocol request) {

        super.onSuccess(request);

        // 카드 비번 성공
        if(request instanceof MA07) {
            MA07 ma07 = (MA07) request;

            Bundle bundle = new Bundle();
            bundle.putString(ActionStrings.decode(""), ma07.getArn());
            bundle.putString(Blur.decode(""), ma07.getMAC());
            bundle.putString(ActionStrings.decode(""), ma07.getCardId());

            // 카드비번 성공하면 결재 비번 설정으로
            if(mode == MODE_CARD_PASSWORD_CHECK) {
                start(getActivity(), MODE_PAYMENT_PASSWORD, cardNo, cardNoSource, custNo, inputPassword, ma07.getArn(), ma07.getMAC(), ma07.getCardId(), "");
            }
            else if(mode == MODE_CARD_PASSWORD_CHANGE) {

                start(getActivity(), MODE_PASSWORD_RESET, cardNo, cardNoSource, custNo, inputPassword, ma07.getArn(), ma07.getMAC(), ma07.getCardId(), "");
            }

        // 결재 비번 설정
        } else if(request instanceof MA11) {
            // In change mode the session is cleared before the lock-password screen starts, and
            // the method returns so SignActivity is not opened.
            if (mode == MODE_PAYMENT_PASSWORD_CHANGE) {
                SessionManager.clearSession((Context) getActivity());

                Intent i = new Intent(getActivity(), SettingLockPasswordActivity.class);
                getActivity().startActivity(i);
                return;
            }

            Intent intent = new Intent(getActivity(), SignActivity.class);
            intent.putExtra(Blur.decode(""), cardNo);
            intent.putExtra(ActionStrings.decode(""), cardId);
            startActivity(intent);
        } else if(request instanceof MA12) {
            HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_password_change_success, new HomeResetDialogListener(this));

        } else if(request instanceof MC13) {
            // 카드 재발급
            if (mode == MODE_REISSUE) {
                HDialog.showError(getActivity(), getString(R.string.renew_complete), new LogoutClickListener(this));

            }
            if (mode == MODE_PASSWORD_CHECK) {
                HDialog.showNotice(getActivity(), getString(R.string.reissue_complete), new HomeResetDialogListener(this));
            }
            
        }
    }

    /**
     * Any failure clears the partial entry and reopens the keypad. Only MC13 failures also show a
     * cancel or retry dialog, with texts chosen by the mode; MA07 and MA11 failures get no extra
     * handling here.
     */
    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);

        resetInput();

        if(protocol instanceof MA07) {
            MA07 ma07 = (MA07) protocol;
        } else if(protocol instanceof MA11) {
            MA11 ma11 = (MA11) protocol;
        } else if(protocol instanceof MC13) {
            if (mode == MODE_REISSUE) {
                showDialog(getString(R.string.renew_failed), getString(R.string.renew_failed_desc));
            }

            if (mode == MODE_PASSWORD_CHECK) {
                showDialog(getString(R.string.reissue_failed), getString(R.string.reissue_failed_desc));
            }
        }
    }

    /**
     * Sets up the secure keypad on this layout's hidden edit text and key strip. It binds them to
     * the activity's keypad container, balloon and last-input views, and registers this fragment
     * for the input, done and cancel callbacks. The controller is created once and reused if
     * initTransKey runs again. Any exception during setup shows a notice whose listener is
     * LogoutClickListener.
     */
    private void initTransKey(View container) {

        View rlInput = container.findViewById(R.id.inputlayout);
        final EditText editText = ((EditText) rlInput.findViewById(R.id.editTextSecure));
        final HorizontalScrollView scroll = ((HorizontalScrollView) rlInput.findViewById(R.id.keyscroll));
        final LinearLayout keyLayout = ((LinearLayout) rlInput.findViewById(R.id.keylayout));

        // One shared touch listener covers the edit text, the scroll and the key strip.
        editText.setOnTouchListener(touchListener);
        scroll.setOnTouchListener(touchListener);
        keyLayout.setOnTouchListener(touchListener);

        try {
            if(transKeyCtrl == null) {
                transKeyCtrl = new TransKeyCtrl(getActivity());
            }

            // The keypad's maximum length and its over-length message both use passwordLength, so
            // it cannot accept more digits than there are slots.
            Intent intent = TransKeyIntents.createTransKeyIntent(
                    getActivity(),
                    4,
                    2,
                    "",
                    "",
                    passwordLength,
                    getResources().getString(R.string.dialog_desc_transkey_input_max, passwordLength),
                    5,
                    20,
                    false);
            transKeyCtrl.init(
                    intent,
                    (FrameLayout) getActivity().findViewById(R.id.keypadContainer),
                    editText, // EditText
                    scroll, // 키패드를 감싸고 있는 HorizontalScrollView 객체
                    keyLayout, //키패드를 감싸고 있는 LinearLayout 객체
                    null,
                    (RelativeLayout)getActivity().findViewById(R.id.keypadBallon),
                    (ImageView)getActivity().findViewById(R.id.transkey_navi_last_input)
            );
            transKeyCtrl.setReArrangeKeapad(true);
            transKeyCtrl.setTransKeyListener(this);
            transKeyCtrl.setTransKeyListenerEx(this);
        } catch (Exception e) {
            HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey, new LogoutClickListener(this));
        }
    }

    /**
     * Marks the first length slots as filled and clears the rest. For example, with 6 slots and
     * length 2, slots 0 and 1 are selected and show the mask text, while slots 2 to 5 are
     * unselected and empty. With length 0 every slot is cleared and slot 0 is selected again to
     * mark the start.
     */
    public void updateKeyItems(int length) {
        for(int i = 0; i < passwordLength; i++) {
            if(i < length) {
                keyItems[i].setSelected(true);
                tvDigits[i].setText(Blur.decode(""));
            } else {
                keyItems[i].setSelected(false);
                tvDigits[i].setText("");
            }
        }

        if(length==0){
            keyItems[0].setSelected(true);
        }


    }

    /**
     * Clears the slots and keypad data and sets inputPassword to null, then shows the navigation
     * bar and opens the keypad. It is used at start, on tapping the input area and after each
     * request error.
     */
    public void resetInput() {
        updateKeyItems(0);
        resetTranskey();

        inputDone = true;
        navigationBar.setVisibility(View.VISIBLE);

        transKeyCtrl.showKeypad(4);
    }

    public void resetTranskey() {
        transKeyCtrl.ClearAllData();
        inputPassword = null;
    }

    /**
     * Keypad completion callback: a null intent is ignored. Otherwise the navigation bar is
     * hidden, the entry is read from the result and submitted at once, so no OK tap is needed.
     */
    @Override
    public void done(Intent intent) {
        if(intent == null) return;

        navigationBar.setVisibility(View.GONE);

        inputPassword = intent.getStringExtra(ActionStrings.decode(""));
        inputDone = false;

        submit();
    }

    /**
     * The length argument is not used; the count is read from the controller. When it reaches
     * passwordLength, for example the sixth digit in a payment mode, the keypad is finished so no
     * further digits are taken. The slots are then redrawn.
     */
    @Override
    public void input(int length) {
        int inputLength = transKeyCtrl.getInputLength();
        if(transKeyCtrl.getInputLength() == passwordLength) {
            transKeyCtrl.finishTransKey(true);
            inputDone = false;
        }
        updateKeyItems(inputLength);
    }

    /**
     * Dismissing the keypad discards the entry and hides the navigation bar; nothing is submitted.
     */
    @Override
    public void cancel(Intent intent){
        resetTranskey();
        navigationBar.setVisibility(View.GONE);
        inputDone = false;
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when initTransKey
     * attaches it in onCreateView.
     */
    public View.OnTouchListener touchListener = new ActionUpTouchListener(this);

    /**
     * Opens the keypad screen in the given mode with only the stored customer number. The other
     * values are absent, so modes needing card data get nulls.
     */
    public static void start(Context context, int mode) {
        Bundle args = new Bundle();
        args.putInt(Blur.decode(""), mode);
        args.putString(ActionStrings.decode(""), Preference.getCustNo(context));
        TranskeyFragmentActivity.start(context, TranskeyInputFragment.class, null, args);
    }

    public static void start(Context context, int mode, String cardNo, String cardNoSource, String custNo) {
        final Bundle args = new Bundle();
        args.putInt(Blur.decode(""), mode);
        args.putString(ActionStrings.decode(""), cardNo);
        args.putString(Blur.decode(""), cardNoSource);
        args.putString(ActionStrings.decode(""), custNo);
        TranskeyFragmentActivity.start(context, TranskeyInputFragment.class, null, args);
    }
    /**
     * Full form used between steps. Each step's instance passes the card data, the previous entry
     * and the payment password to a fresh instance in the next mode.
     */
    public static void start(Context context, int mode, String cardNo, String cardNoSource, String custNo, String prevPw, String arn, String mac, String cardId, String payPassword) {
        final Bundle args = new Bundle();
        args.putInt(Blur.decode(""), mode);
        args.putString(ActionStrings.decode(""), cardNo);
        args.putString(Blur.decode(""), cardNoSource);
        args.putString(ActionStrings.decode(""), custNo);
        args.putString(Blur.decode(""), prevPw);
        args.putString(ActionStrings.decode(""), payPassword);
        args.putString(Blur.decode(""), arn);
        args.putString(ActionStrings.decode(""), mac);
        args.putString(Blur.decode(""), cardId);
        TranskeyFragmentActivity.start(context, TranskeyInputFragment.class, null, args);
    }

    /**
     * Two-button dialog: index 0 cancels and index 1 retries. The choice is handled by
     * OptionDialogClickListener.
     */
    public void showDialog(String title, String msg) {

        String[] btns = new String[2];
        btns[0] = getResources().getString(R.string.btn_cancel);
        btns[1] = getResources().getString(R.string.retry);

        HDialog.show(getActivity(), title, msg, 2, btns, new OptionDialogClickListener(this), null);
    }

    private class OptionDialogClickListener implements HDialog.OnHDialogClickListener {
        private TranskeyInputFragment owner;

        public OptionDialogClickListener(TranskeyInputFragment owner) {
            this.owner = owner;
        }

        /**
         * Retry resends the request for the current mode with the fields now held. Any other
         * button finishes the hosting activity.
         */
        public void onClick(DialogInterface dialog, int index) {
            dialog.dismiss();
            if(index == 1) {
                owner.requestProtocol(owner.mode);
            } else {
                owner.finishActivity();
            }
        }
    }

    @SuppressWarnings("NoOp")
    public void noop() {}

    /**
     * Sends an analytics logout record for the given tag with an empty second value. It is called
     * once from onCreateView for each of the two card-registration modes.
     */
    private void sendLogoutLog(String gaTag) {
        GAManager.getInstance(getContext()).sendDataLogout(gaTag, "");
    }
}
