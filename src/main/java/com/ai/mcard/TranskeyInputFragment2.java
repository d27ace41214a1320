/*
 * Collects a numeric password on a TransKeyCtrl secure keypad in one of three modes read from the
 * arguments. Card mode takes four digits and sends MA07; on success it relaunches this fragment in
 * payment mode, passing the returned ARN and MAC on as the token and confirm value. Payment mode
 * takes six digits and relaunches in confirm mode carrying the entry, and confirm mode sends MA11
 * with both entries, opening SettingSignManagementActivity on success. Keypad callbacks keep
 * mPassword and the row of digit boxes up to date, and submitPassword checks mPassword before
 * moving on.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA01;
import com.talnolix.mcard.network.protocol.MA07;
import com.talnolix.mcard.network.protocol.MA11;
import com.talnolix.mcard.setting.SettingSignManagementActivity;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class TranskeyInputFragment2 extends NetworkFragment implements
		View.OnClickListener, ITransKeyActionListener, ITransKeyActionListenerEx {
	/**
	 * These values match the literals 0 and 2 tested in requestProtocol.
	 */
	public static final int MODE_CARD = 0;
	public static final int MODE_PAYMENT = 1;
	public static final int MODE_PAYMENT_CONFIRM = 2;

	public TransKeyCtrl mTransKeyCtrl = null;
	/**
	 * Set true when the keypad is shown and false when entry ends through done, cancel or reaching
	 * mNum digits.
	 */
	public boolean inputEnd = false;

	public int mode = MODE_CARD;
	public TextView tvEx, faildTv;

	public View view = null;

	public View[] llDesc;
	public TextView[] tvDesc;
	/**
	 * Number of digits expected: 4 in card mode and 6 in both payment modes; it sizes the digit
	 * views and ends keypad input.
	 */
	public int mNum;

	public String accountIdx;
	public String signType;
	public String clientInfo;
	public String txPwdSN;

	public String firstPassword;
	public String paymentToken;
	public String confirmValue;

	/**
	 * Starts empty, becomes null whenever the keypad is cleared, and is filled only by done;
	 * submitPassword treats null and empty alike.
	 */
	public String mPassword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without arguments mode stays MODE_CARD; the payment branches below read the same bundle
		// again for their extra values.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mode = bundle.getInt(Intents.decodeString(""));
			accountIdx = bundle.getString(SimpleItem.decodeString(""));
			signType = bundle.getString(Intents.decodeString(""));
			clientInfo = bundle.getString(SimpleItem.decodeString(""));
		}

		// Does nothing here; it runs before the layout is inflated.
		onEmptyHook();
		
		view = inflater.inflate(R.layout.fragment_transkey_input_new, null);
		TextView tvDesc_ = (TextView) view.findViewById(R.id.tvDesc);
		TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
		tvEx = (TextView) view.findViewById(R.id.tvEx);
		faildTv =(TextView) view.findViewById(R.id.tvFailed);
		

		if (mode == MODE_CARD) {
			mNum = 4;
			tvDesc_.setText(getResources().getString(R.string.password_desc));
			tvSubTitle.setText(getResources().getString(R.string.password_sub_title));
		} else if (mode == MODE_PAYMENT) {
			paymentToken = bundle.getString(SimpleItem.decodeString(""));
			confirmValue = bundle.getString(Intents.decodeString(""));
			mNum = 6;

			tvDesc_.setText(getResources().getString(
					R.string.pay_password_desc));
			tvSubTitle.setText(getResources().getString(
					R.string.pay_password_sub_title));
			tvEx.setVisibility(View.VISIBLE);
		} else if (mode == MODE_PAYMENT_CONFIRM) {
			
			
			firstPassword = bundle.getString(Intents.decodeString(""));
			paymentToken = bundle.getString(SimpleItem.decodeString(""));
			confirmValue = bundle.getString(Intents.decodeString(""));
			mNum = 6;
			tvDesc_.setText(getResources().getString(
					R.string.pay_password_desc));
			tvSubTitle.setText(getResources().getString(
					R.string.pay_password_sub_title_re));
			tvEx.setVisibility(View.VISIBLE);
		}

		LinearLayout llInput = (LinearLayout) view.findViewById(R.id.llInput);
		
		// Must follow the mode branches, because the digit arrays are sized by mNum.
		addDigitViews(inflater, llInput);

		view.findViewById(R.id.llInputContainer).setOnClickListener(this);
		view.findViewById(R.id.btnOk).setOnClickListener(this);

		// initTransKey already shows the keypad at its end; this second call shows it again
		// whenever a controller exists, even if init threw after creating it.
		setupKeypad();
		
		if (mTransKeyCtrl != null)
			showKeypad();

		return view;
	}

	public void addDigitViews(LayoutInflater inflater, LinearLayout digitsLayout) {
		llDesc = new LinearLayout[mNum];
		tvDesc = new TextView[mNum];

		for (int i = 0; i < mNum; i++) {
			llDesc[i] = inflater.inflate(
					R.layout.transkey_input_item_new, null);
			tvDesc[i] = (TextView) llDesc[i].findViewById(R.id.tvPassword);
			digitsLayout.addView(llDesc[i]);
		}

		// The first box starts selected to mark where input begins.
		llDesc[0].setSelected(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			submitPassword();
			break;

		case R.id.llInputContainer:
			// Tapping the input row reopens the keypad, which also clears anything typed so far.
			showKeypad();
		}
	}

	public void closeScreen() {
		getActivity().finish();
	}

	public void submitPassword() {
		// Nothing typed yet, or cleared by reopening the keypad: show a mode-specific notice and
		// send nothing.
		if (mPassword == null || "".equals(mPassword)) {
			int message_id = 0;
			if (mode == MODE_CARD) {
				message_id = R.string.dialog_desc_card_input_password;
			} else {
				message_id = R.string.dialog_desc_payment_input_password;
			}
			HDialog.showNotice(getActivity(), message_id, null);
			return;
		}
		
		// Fills every box before moving on, so the row looks complete while the request or
		// relaunch happens.
		updateDots(mNum);

		if (mode == MODE_CARD) {

			requestProtocol(MODE_CARD);

		} else if (mode == MODE_PAYMENT) {

			launchPaymentInput(getActivity(), MODE_PAYMENT_CONFIRM, accountIdx,
					signType, clientInfo, mPassword, paymentToken, confirmValue);

		} else if (mode == MODE_PAYMENT_CONFIRM) {
			
			requestProtocol(MODE_PAYMENT_CONFIRM);
		}
	}

	/**
	 * The parameter shadows the mode field; only 0 (MA07) and 2 (MA11) send a request, and any
	 * other value does nothing.
	 */
	public void requestProtocol(int mode) {
		if (mode == 0) {
			request(new MA07(networkProcessor, accountIdx, mPassword));
		} else if (mode == 2) {
			request(new MA11(networkProcessor, accountIdx, signType,
					clientInfo, paymentToken, confirmValue, firstPassword,
					mPassword));
		}
	}

	@Override
	public void onSuccess(IProtocol protocol) {
		super.onSuccess(protocol);
		if (protocol instanceof MA07) {
			MA07 requestItem = (MA07) protocol;

			Bundle bundle = new Bundle();

			bundle.putString(SimpleItem.decodeString(""), requestItem.getArn()); // arn

			bundle.putString(Intents.decodeString(""), requestItem.getMAC()); // mac
			bundle.putString(SimpleItem.decodeString(""), requestItem.getCardId()); // cardId

			// The ARN and MAC from the card check become the token and confirm value of the
			// payment screen, and the card password is passed along as well.
			launchPaymentInput(getActivity(), MODE_PAYMENT, accountIdx,
					signType, clientInfo, mPassword, requestItem.getArn(),
					requestItem.getMAC());

		} else if (protocol instanceof MA11) {
			// Opens sign management without finishing this activity.
			Intent i = new Intent(getActivity(), SettingSignManagementActivity.class);
			startActivity(i);
			
		} else if (protocol instanceof MA01) {
			// Handled like MA07, with the ARN and MAC taken from this response.
			MA01 requestItem = (MA01) protocol;

			launchPaymentInput(getActivity(), MODE_PAYMENT, accountIdx,
					signType, clientInfo, mPassword, requestItem.getArn(),
					requestItem.getMAC());
		}
	}

	@Override
	public void onError(IProtocol protocol, MCardException error) {
		super.onError(protocol, error);
		if (protocol instanceof MA07) {
			MA07 requestItem = (MA07) protocol;

		} else if (protocol instanceof MA11) {
			MA11 requestItem = (MA11) protocol;

		} else if (protocol instanceof MA01) {
			MA01 requestItem = (MA01) protocol;
		}
	}

	/** Transkey Start */
	
	public EditText editTextSecure;
	/**
	 * The secure edit text, scroll view and key layout come from this fragment's view, but the
	 * keypad container and balloon are looked up in the activity, so the host activity's layout
	 * must contain both ids.
	 */
	public void setupKeypad(){
		View inputlayout = view.findViewById(R.id.inputlayout);
		editTextSecure = (EditText) inputlayout.findViewById(R.id.editTextSecure);
		HorizontalScrollView keyScroll = (HorizontalScrollView) inputlayout.findViewById(R.id.keyscroll);
		
		LinearLayout keypadLayout = (LinearLayout) inputlayout.findViewById(R.id.keylayout);
		
		initTransKey(4, 4, "", "", mNum,
				"",
				10, true, (FrameLayout) getActivity().findViewById(
						R.id.keypadContainer), editTextSecure, (HorizontalScrollView) inputlayout
						.findViewById(R.id.keyscroll), (LinearLayout) inputlayout
						.findViewById(R.id.keylayout), null, (RelativeLayout) getActivity()
						.findViewById(R.id.keypadBallon), null, false);	
	}
	/**
	 * Reuses an existing controller and otherwise creates one, builds its parameters through
	 * TransKeyIntents.createTransKeyIntent plus one integer extra, then registers this fragment
	 * for both listener interfaces before showing the keypad. Any exception is printed and
	 * swallowed, so onCreateView carries on.
	 */
	public void initTransKey(final int keyIndex, final int maxLength,
			String title, String subTitle, int limitColor, String colorTitle,
			final int limitCount, final boolean keyboardHide,
			final FrameLayout keypadContainer, final EditText editText,
			final HorizontalScrollView horizontalScrollView,
			final LinearLayout keyLayout, final ImageButton btnKeyboardHide,
			final RelativeLayout keypadBallon, final ImageView balloonClose,
			final boolean plusKeyVisible) {
		try {
			if (mTransKeyCtrl == null)
				mTransKeyCtrl = new TransKeyCtrl(getActivity());

			Intent params = TransKeyIntents.createTransKeyIntent(getActivity(),
					keyIndex, maxLength, title, subTitle, limitColor,
					colorTitle, limitCount, 2,
					plusKeyVisible, true);
			params.putExtra(Intents.decodeString(""), 60);
			mTransKeyCtrl.init(params, keypadContainer, editText,
					horizontalScrollView, keyLayout, btnKeyboardHide,
					keypadBallon, balloonClose);
			mTransKeyCtrl.setReArrangeKeapad(keyboardHide);
			mTransKeyCtrl.setTransKeyListener(this);
			mTransKeyCtrl.setTransKeyListenerEx(this);
			
			showKeypad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first length boxes are selected and show the decoded marker, and the rest are cleared.
	 * For example, with mNum 6 and length 2, boxes 0 and 1 are filled and boxes 2 to 5 are empty;
	 * with length 0, box 0 is selected again as the cursor.
	 */
	public void updateDots(int length) {

		for (int i = 0; i < mNum; i++) {

			if (i < length) {
				llDesc[i].setSelected(true);
				tvDesc[i].setText(SimpleItem.decodeString(""));
			} else {
				llDesc[i].setSelected(false);
				tvDesc[i].setText("");
			}
		}

		if (length == 0) {
			llDesc[0].setSelected(true);
		}
	}
	
	/**
	 * Resets the boxes and the controller's data before showing, so every opening of the keypad
	 * starts from an empty entry.
	 */
	public void showKeypad()
	{
		updateDots(0);
		clearTransKey();
		inputEnd = true;
		mTransKeyCtrl.showKeypad(4);
	}
	
	
	/** 트랜스키 viewValue 값 클리어 */
	public void clearTransKey() {
		mTransKeyCtrl.ClearAllData();
		// Nulling the password makes submitPassword reject until done delivers a new value.
		mPassword = null;
	}
	
	/** TranskeyListener methods */
	@Override
	public void done(Intent arg0) {
		// A null intent leaves mPassword and inputEnd unchanged; otherwise the password is read
		// from an extra of the result intent.
		if (arg0 == null) {
			return;
		} else {
			mPassword = arg0.getStringExtra(Intents.decodeString(""));
			inputEnd = false;
		}
	}

	@Override
	public void cancel(Intent arg0) {
		clearTransKey();
		inputEnd = false;
	}

	@Override
	public void input(int channel) {
		int length= mTransKeyCtrl.getInputLength();
		// When the length reaches mNum the keypad finishes itself, so the user never needs a
		// confirm key; the boxes are then updated from the length read before finishing.
		if(mTransKeyCtrl.getInputLength() == mNum)
		{
			mTransKeyCtrl.finishTransKey(true);
			inputEnd = false;
		}
		
		updateDots(length);
	}

	/**
	 * Puts the mode and three strings into a bundle under the keys onCreateView reads, then hands
	 * this class and the bundle to TranskeyFragmentActivity.start.
	 */
	public static void launchCardInput(Context context, int mode, String accIdx, String signType, String clientInfo){

		Bundle bundle = new Bundle();
		bundle.putInt(SimpleItem.decodeString(""), mode);
		bundle.putString(Intents.decodeString(""), accIdx);
		bundle.putString(SimpleItem.decodeString(""), signType);
		bundle.putString(Intents.decodeString(""), clientInfo);
		
		TranskeyFragmentActivity.start(context, TranskeyInputFragment2.class, null, bundle);
	}
	
	/**
	 * Like launchCardInput but adds the password, payment token and confirm value that the payment
	 * modes read back in onCreateView.
	 */
	public static void launchPaymentInput(Context context, int mode, String accIdx, String signType, String clientInfo, String mPassword, String paymentToken, String confirmValue){

		Bundle bundle = new Bundle();
		bundle.putInt(SimpleItem.decodeString(""), mode);
		bundle.putString(Intents.decodeString(""), accIdx);
		bundle.putString(SimpleItem.decodeString(""), signType);
		bundle.putString(Intents.decodeString(""), clientInfo);
		bundle.putString(SimpleItem.decodeString(""), mPassword);
		bundle.putString(Intents.decodeString(""), paymentToken);
		bundle.putString(SimpleItem.decodeString(""), confirmValue);
		
		TranskeyFragmentActivity.start(context, TranskeyInputFragment2.class, null, bundle);
	
	}

	public void onEmptyHook() {
	}

}
