/*
 * Card-based identity check in the join flow. The user types two card-number groups of at least
 * four characters each into plain EditTexts, enters three more values on secure TransKey keypads,
 * and picks an expiry year and month in a date dialog. Each keypad's encrypted result is stored in
 * cardParts under its index when the done callback fires. Input callbacks move focus from keypad 0
 * to keypad 1 to the date dialog, and a date change then opens keypad 2. submitCard checks every
 * field in a fixed order and sends an MA01 request, and onSuccess packs the response into a Bundle
 * and completes the step with RESULT_OK.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA01;
import com.talnolix.mcard.ui.KeypadEventLayout;
import com.talnolix.mcard.ui.dialog.HDatePickerDialog;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class JoinCertCardFragment extends JoinFragment implements ITransKeyActionListener, ITransKeyActionListenerEx, View.OnClickListener, DatePicker.OnDateChangedListener{

	/**
	 * Both values stay 0 until a date is picked, and submitCard treats 0 as unset. month is
	 * 1-based because onDateChanged adds 1 to the picker's 0-based month.
	 */
	private int year, month;
	EditText cardNum1Input;
	EditText cardNum2Input;
	/**
	 * Holds one encrypted value per keypad index, 0 to 2. null means the part is not yet entered
	 * or has been cleared.
	 */
	public String[] cardParts;

	View[] rlLayouts;
	public TransKeyCtrl[] transKeyCtrls;

	
	/**
	 * Only one keypad is open at a time. focusedIndex names it and is also the slot that done,
	 * cancel and clearCardPart act on.
	 */
	public boolean keypadShown = false;
	public int focusedIndex = 0;
	
	public View naviBar;
	
	public View.OnTouchListener secureTouchListener = new ClearTextOnTouchListener(this);
	
	public View.OnTouchListener layoutTouchListener = new ActionTouchListener(this);
	
	public View.OnTouchListener keypadTouchListener = new IntTagTouchListener(this);

	TextView yearText;
	private TextView monthText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout root must be a KeypadEventLayout, or this cast fails.
		KeypadEventLayout v = (KeypadEventLayout) inflater.inflate(R.layout.fragment_join_cert_card, container, false);
		
		// naviBar has to be found before setupKeypads runs, because setupKeypads reads the navi
		// last-input image from it.
		naviBar = v.findViewById(R.id.keypadNaviBar);
		v.setOnKeypadListener(new KeypadListener(this));
		v.setOnTouchListener(layoutTouchListener);
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		cardNum1Input = (EditText) v.findViewById(R.id.etCardNum1);
		cardNum1Input.setOnTouchListener(secureTouchListener);
		cardNum2Input = (EditText) v.findViewById(R.id.etCardNum2);
		cardNum2Input.setOnTouchListener(secureTouchListener);
		
		setupKeypads(v);
		
		bindDateClicks(v);

		v.findViewById(R.id.btnNext).setOnClickListener(this);
		v.findViewById(R.id.btnCancel).setOnClickListener(this);
		
		
		cardNum1Input.addTextChangedListener(new PinTextWatcher2(this));
		cardNum2Input.addTextChangedListener(new PinTextWatcher3(this));
		
		return v;
	}
	
	@Override
	public void onEnterState() {
		super.onEnterState();
		if(cardNum1Input != null) {
			cardNum1Input.requestFocus();
			// getSystemService(Class) needs API level 23 or higher.
			InputMethodManager imm = getActivity().getSystemService(InputMethodManager.class);
			imm.showSoftInput(cardNum1Input, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			submitCard();
			break;
		case R.id.tvYear:
		case R.id.tvMonth:
			// month - 1 turns the stored 1-based month back into the picker's 0-based month. If no
			// date has been picked yet, this passes year 0 and month -1.
			HDatePickerDialog.showCardDate(getActivity(), year, month - 1, 1, this);
			break;
		case R.id.btnCancel:
			getActivity().onBackPressed();
			break;
		}
	}

	
	
	
	public void setupKeypads(View v) {
		
		// Each row's tag is its index, so touch listeners can tell which keypad a touch belongs
		// to.
		rlLayouts = new View[] { v.findViewById(R.id.rlLayout01), v.findViewById(R.id.rlLayout02), v.findViewById(R.id.rlLayout03)};
		transKeyCtrls = new TransKeyCtrl[rlLayouts.length];
		cardParts = new String[rlLayouts.length];
		
		for (int i = 0 ; i < rlLayouts.length ; i++) {
			rlLayouts[i].setTag(i);
			rlLayouts[i].setFocusableInTouchMode(true);
			rlLayouts[i].setFocusable(true);
			rlLayouts[i].setOnTouchListener(new FocusOnTouchListener(this));

			
			// The keypad container and balloon come from the root view and are shared by all rows.
			// The other views are looked up inside each row.
			FrameLayout keypadContainer = (FrameLayout)v.findViewById(R.id.keypadContainer);

			EditText editTextSecure = (EditText) rlLayouts[i].findViewById(R.id.editTextSecure);
			
			HorizontalScrollView keyscroll = (HorizontalScrollView) rlLayouts[i].findViewById(R.id.keyscroll);

			LinearLayout keylayout = (LinearLayout) rlLayouts[i].findViewById(R.id.keylayout);
			RelativeLayout keypadBallon = (RelativeLayout) v.findViewById(R.id.keypadBallon);
			ImageView naviLastInput = (ImageView) naviBar.findViewById(R.id.transkey_navi_last_input);
			
			// All three keypads are built with the same settings. Only the index and the row's own
			// views differ.
			initTransKeypad(i, 4, 2, "", "", 4, "", 5, true, 
					keypadContainer, editTextSecure, keyscroll, keylayout, null, keypadBallon, naviLastInput, false);
		}
	}
	
	public void bindDateClicks(View v) {
		yearText = (TextView)v.findViewById(R.id.tvYear);
		yearText.setOnClickListener(this);
		monthText = (TextView)v.findViewById(R.id.tvMonth);
		monthText.setOnClickListener(this);
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear + 1;

		yearText.setText("" + this.year);
		monthText.setText(String.format(StringDecoder.decode(""), this.month));

		// Opens the last keypad automatically after a date pick, but only if that part is still
		// empty.
		if (cardParts[2] == null || cardParts[2].length() < 1) {
			showKeypadFor(2, 4);
		}
	}

	/**
	 * 확장 키패드 초기화
	 */
	public void initTransKeypad(int loop, int encMode, int sessionMode, String plusKeyAtBegin, String plusKeyAtEnd
			, int randomMode, String normalSymbol, int contentsType, boolean isOrientation, FrameLayout keypadContainer
			, EditText editTextSecure, HorizontalScrollView keyscroll, LinearLayout keylayout, ImageButton clearButton
			, RelativeLayout keypadBallon, ImageView naviLastInput, boolean isTransmitPasswdPadCommon) {

		try {
			editTextSecure.setTag(loop);
			
			editTextSecure.setOnTouchListener(keypadTouchListener);
			keyscroll.setTag(loop);
			keyscroll.setOnTouchListener(keypadTouchListener);
			keylayout.setTag(loop);
			keylayout.setOnTouchListener(keypadTouchListener);
			
			// Keeps an existing controller, so calling this again for the same index
			// re-initialises it instead of creating a new one.
			if(transKeyCtrls[loop] == null) transKeyCtrls[loop] = new TransKeyCtrl(getActivity());
			
			Intent intent = TransKeyIntents.createTransKeyIntent(getActivity(),
					encMode, sessionMode, plusKeyAtBegin, plusKeyAtEnd, 
					randomMode, 
					normalSymbol, contentsType, 
					2,
					isTransmitPasswdPadCommon);
						
			// The extra is added after the factory builds the intent and before init reads it.
			intent.putExtra(TextDecoder.decode(""), 60);
			
			transKeyCtrls[loop].init(intent, keypadContainer, editTextSecure, keyscroll, keylayout, clearButton, keypadBallon, naviLastInput);
			transKeyCtrls[loop].setReArrangeKeapad(isOrientation);
			transKeyCtrls[loop].setTransKeyListener(this);
			transKeyCtrls[loop].setTransKeyListenerEx(this);
			
		} catch (Exception e) {
			HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey, new FinishDialogListener2(this));
		}
	}

	public void showKeypadFor(int index, int keyboardType) {
		// Finishes the keypad that is already open before showing another one.
		if(keypadShown) {
			transKeyCtrls[focusedIndex].finishTransKey(true);
		}
		keypadShown = true;
		// This must be set before clearCardPart runs, because clearCardPart works on focusedIndex.
		// Setting it first makes the clear wipe the part being reopened, so re-entry always starts
		// empty.
		focusedIndex = index;
		clearCardPart(index);
		transKeyCtrls[index].showKeypad(keyboardType);
		
		rlLayouts[index].setFocusable(true);
		rlLayouts[index].setFocusableInTouchMode(true);
		rlLayouts[index].requestFocus();
		naviBar.setVisibility(View.VISIBLE);
		// Hides the system soft keyboard so it does not appear together with the secure keypad.
		InputMethodManager imm = getActivity().getSystemService(InputMethodManager.class);
		View currentView = getActivity().getCurrentFocus();
		if (currentView != null) {
			imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		}
	}
	
	public void hideKeypad(int index) {
		// keypadShown is not reset here. Only done and cancel clear it.
		transKeyCtrls[index].finishTransKey(true);
	}

	public void submitCard() {
		String title = getResources().getString(R.string.dialog_title_auth);
		
		// The checks run in order, and the first one that fails shows a dialog and returns. The
		// two plain-field checks also move focus back to the field at fault.
		if (cardNum1Input.getText().toString().length() < 4) {
			String content = getResources().getString(R.string.label_card_no) + getResources().getString(R.string.dialog_input_ul);
			HDialog.show(getActivity(), title, content, null);
			cardNum1Input.requestFocus();
			return;
		}

		if (cardNum2Input.getText().toString().length() < 4) {
			String content = getResources().getString(R.string.label_card_no) + getResources().getString(R.string.dialog_input_rl);
			HDialog.show(getActivity(), title, content, null);
			cardNum2Input.requestFocus();
			return;
		}

		// Each missing keypad value or date gets its own dialog listener.
		if (cardParts[0] == null || cardParts[0].length() < 1) {
			String content = getResources().getString(R.string.label_card_no) + getResources().getString(R.string.dialog_input_rl);
			HDialog.show(getActivity(), title, content, new CancelListener(JoinCertCardFragment.this));
			return;
		}
		if (cardParts[1] == null || cardParts[1].length() < 1) {
			String content = getResources().getString(R.string.label_card_no) + getResources().getString(R.string.dialog_input_rl);
			HDialog.show(getActivity(), title, content, new DialogActionListener(JoinCertCardFragment.this));
			return;
		}

		if (year == 0 || month == 0) {
			String content = getResources().getString(R.string.label_join_card_date) + getResources().getString(R.string.dialog_input_ul);
			HDialog.show(getActivity(), title, content, new ButtonClickListener(JoinCertCardFragment.this));
			return;
		}

		// The last keypad part is checked after the date, matching the order in which the UI
		// chains inputs.
		if (cardParts[2] == null || cardParts[2].length() < 1) {
			String content = getResources().getString(R.string.label_join_card_password_length) + getResources().getString(R.string.dialog_input_rl);
			
			HDialog.show(getActivity(), title, content, new ConfirmDialogListener4(JoinCertCardFragment.this));
			return;
		}

		String cardNum1 = cardNum1Input.getText().toString();
		String cardNum2 = cardNum2Input.getText().toString();
		String expireDate = String.format(TextDecoder.decode(""), year, month);
		// Requires the page arguments to have at least two bundles, with the Customer in the
		// second.
		Customer customer = (Customer) listener.getPageArgs()[1].getSerializable("");
		// The two plain groups are joined with no separator, for example "1234" + "5678" gives
		// "12345678".
		String cardNum = cardNum1 + cardNum2;


		// The plain card number goes out together with the three encrypted parts and the formatted
		// expiry.
		request(new MA01(networkProcessor, customer.getCustNo(), cardNum, cardParts[0], cardParts[1], expireDate, cardParts[2]));
	}

	@Override
	public boolean onBackPressed() {
		// Back while a keypad is open closes the keypad and returns false. Otherwise it returns
		// true.
		if(keypadShown) {
			hideKeypad(focusedIndex);
			return false;
		} else {
			return true;
		}
	}


	@Override
	public void cancel(Intent intent) {
		naviBar.setVisibility(View.GONE);
		// Cancelling drops anything entered for the focused part.
		clearCardPart(focusedIndex);
		keypadShown = false;
	}

	private void clearCardPart(int index) {
		transKeyCtrls[focusedIndex].ClearAllData();
		cardParts[focusedIndex] = null;		
	}
	
	@Override
	public void done(Intent intent) {
		keypadShown = false;
		naviBar.setVisibility(View.GONE);
		// A null intent only closes the keypad and keeps whatever value the part had.
		if (intent == null) {
			return;
		}
		String encData = intent.getStringExtra(StringDecoder.decode(""));

		int inputLength = intent.getIntExtra(TextDecoder.decode(""), 0);
		// Entries shorter than four are discarded. For example, three digits leave the part null,
		// so submitCard rejects it.
		if (inputLength < 4) {
			clearCardPart(focusedIndex);
			return;
		}
		cardParts[focusedIndex] = encData;
	}
	
	@Override
	public void input(int inputCount) {
		// Runs on each key press and finds the visible keypad. At four characters it finishes that
		// keypad and moves to the next step.
		if(transKeyCtrls[0].isShown()) {
			if(transKeyCtrls[0].getInputLength() >= 4) {
				transKeyCtrls[0].finishTransKey(true);
				// Moves on to keypad 1 only if it has no value yet.
				if(cardParts[1] == null) showKeypadFor(1, 4); 
			}
		} else if(transKeyCtrls[1].isShown()) {
			if(transKeyCtrls[1].getInputLength() >= 4) {
				transKeyCtrls[1].finishTransKey(true);
				// Opens the date dialog only when no year is shown yet.
				if(yearText.getText().length() < 1) {
					HDatePickerDialog.showCardDate(getActivity(), year, month - 1, 1, this);
				}
			}			
		} else if(transKeyCtrls[2].isShown()) {
			if(transKeyCtrls[2].getInputLength() >= 4) {
				transKeyCtrls[2].finishTransKey(true);
			}			
		}
	}
	
	@Override
	public void onSuccess(IProtocol protocol) {
		// The superclass handles the response first. Only an MA01 result completes this step.
		super.onSuccess(protocol);
		if (protocol instanceof MA01) {
			MA01 ma = (MA01) protocol;
			Bundle b = new Bundle();
			b.putString(StringDecoder.decode(""), ma.getArn());
			b.putString(TextDecoder.decode(""), ma.getMAC());	
			b.putString(StringDecoder.decode(""), ma.getCardId());
			// complete runs before notifyCode, so the result data is passed on before RESULT_OK is
			// reported.
			complete(true, b);
			notifyCode(Activity.RESULT_OK);
		}
	}
}
