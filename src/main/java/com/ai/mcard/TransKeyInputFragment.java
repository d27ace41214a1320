/*
 * Collects a fixed-length password through a secure on-screen keypad and shows its progress in a
 * row of dot items. start packs the length and a title resource into arguments. onCreateView reads
 * them, using 6 digits when there are no arguments, inflates one item per digit, sets up the
 * keypad control and opens it. Keypad input events update the dots and close the keypad at full
 * length, and done stores the entered value. Cancel finishes the activity, and OK finishes it only
 * when a password is held.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class TransKeyInputFragment extends NetworkFragment implements View.OnClickListener, ITransKeyActionListener, ITransKeyActionListenerEx {

	/**
	 * This is true while the keypad is open; resetAndShowKeypad sets it, and done, cancel and
	 * input at full length clear it.
	 */
	public boolean		keypadShown		= false;

	public int			passwordLength;				// 비밀번호 자릿수

	public EditText	passwordEditText;

	/**
	 * It stays null until done delivers a result, and clearInput resets it, so OK is blocked after
	 * every reset.
	 */
	public String		password;					// transkey암호

	public TransKeyCtrl transKeyCtrl;
	public View[] dotViews;
	public TextView[] dotTexts;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// get arguments

		Bundle args = this.getArguments();
		int message = 0;

		if (args != null) {
			// These keys are written by start. A missing title key makes getInt return 0, which
			// leaves the layout's title text unchanged.
			this.passwordLength = args.getInt(StringDecoder.decode(""));
			message		= args.getInt(AmountFormat.xorDecode(""));
		} else {
			this.passwordLength = 6;
		}

		prepareLayout();

		// prepare layout

		View layout = inflater.inflate(R.layout.fragment_transkey_input, null);

		// set message

		TextView tv = (TextView) layout.findViewById(R.id.tvTitle);
		if(message != 0)
			tv.setText(message);

		// add password items

		LinearLayout passwordContainer = (LinearLayout) layout.findViewById(R.id.llInput);
		// This must run before resetAndShowKeypad, because setFilledCount indexes dotViews.
		addKeyItems(inflater, passwordContainer);

		layout.findViewById(R.id.llInputContainer).setOnClickListener(this);
		layout.findViewById(R.id.btnCancel).setOnClickListener(this);
		layout.findViewById(R.id.btnOk).setOnClickListener(this);

		// initialize TransKey

		initTransKey(layout);

		if (transKeyCtrl != null)
			resetAndShowKeypad();

		return layout;
	}


	public void prepareLayout() {}


	public void addKeyItems(LayoutInflater inflater, LinearLayout container) {

		// A passwordLength of 0 would make the dotViews[0] access below throw, so the length must
		// be at least 1.
		dotViews = new LinearLayout[this.passwordLength];
		dotTexts = new TextView[this.passwordLength];

		for (int i = 0; i < this.passwordLength; ++i) {
			dotViews[i] = inflater.inflate(R.layout.transkey_input_item, null);
			dotTexts[i] = (TextView) dotViews[i].findViewById(R.id.tvPassword);
			container.addView(dotViews[i]);
		}

		dotViews[0].setSelected(true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCancel:
				onCancelClicked();
				break;
			case R.id.btnOk:
				onOkClicked();
				break;
			case R.id.llInputContainer:
				resetAndShowKeypad();
				break;
		}
	}

	public void onCancelClicked()
	{
		getActivity().finish();
	}


	public void onOkClicked() {

		if(password == null || "".equals(password)) {
			HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_input_password, null);
			return;
		}

		getActivity().finish();
	}


	public void initTransKey(View layout) {

		View transkeyLayout = layout.findViewById(R.id.inputlayout);
		passwordEditText = (EditText) transkeyLayout.findViewById(R.id.editTextSecure);
		HorizontalScrollView scrollView = (HorizontalScrollView) transkeyLayout.findViewById(R.id.keyscroll);
		LinearLayout passwordKeypad = (LinearLayout) transkeyLayout.findViewById(R.id.keylayout);

		try {
			if(this.transKeyCtrl == null)
				transKeyCtrl = new TransKeyCtrl(getActivity());

			Intent intent = TransKeyIntents.createTransKeyIntent(getActivity(),
					4,
					2,
					"", "",
					this.passwordLength,getResources().getString(R.string.dialog_desc_transkey_input_max,this.passwordLength),
					5,
					20,
					false);

			// The keypad container and balloon are looked up in the activity's views, not in this
			// fragment's layout, so the host activity must provide them.
			transKeyCtrl.init(
					// Intent intent
					intent,
					// FrameLayout 키패드 container
					(FrameLayout) getActivity().findViewById(R.id.keypadContainer),
					// EditText 입력 view
					passwordEditText,
					// HorizontalScrollView scrollView
					scrollView,
					// LinearLayout keypadLayout
					passwordKeypad,
					null,
					// RelativeLayout 키패드 balloon
					(RelativeLayout) getActivity().findViewById(R.id.keypadBallon),
					null);

			// 키패드 재배열 여부
			transKeyCtrl.setReArrangeKeapad(true);

			// set listener
			transKeyCtrl.setTransKeyListener(this);
			transKeyCtrl.setTransKeyListenerEx(this);

		} catch (Exception e) {
			// Any failure while creating or configuring the control is reported with a notice
			// instead of propagating.
			HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey, new DismissAndFinishListener(this));
		}

	}//initTransKey


	/**
	 * For example, with passwordLength 6 and filledCount 2, items 0 and 1 are selected and show
	 * the decoded text, while items 2 to 5 are deselected and emptied.
	 */
	public void setFilledCount(int filledCount) {

		for (int i = 0; i < this.passwordLength; ++i) {
			if (i < filledCount) {
				dotViews[i].setSelected(true);
				dotTexts[i].setText(StringDecoder.decode(""));
			} else {
				dotViews[i].setSelected(false);
				dotTexts[i].setText("");
			}
		}

		// With nothing entered, the first item stays selected, so the row always has one selected
		// item.
		if (filledCount == 0)
			dotViews[0].setSelected(true);

	}


	public void resetAndShowKeypad() {

		// The dots and stored input are reset before the keypad opens, so each opening starts from
		// empty.
		this.setFilledCount(0);
		this.clearInput();

		this.keypadShown = true;
		this.transKeyCtrl.showKeypad(4);
	}


	/**
		Clears any current TransKey input data
	*/
	public void clearInput()
	{
		transKeyCtrl.ClearAllData();
		this.password		= null;
	}

	// TransKey listeners

	@Override
	public void done(Intent arg0) {
		if(arg0 != null)
		{
			this.password		= arg0.getStringExtra(AmountFormat.xorDecode(""));
			this.keypadShown	= false;
		}
	}//done


	@Override
	public void input(int sender) {
		// Once the length reaches passwordLength, the control is told to finish without the user
		// confirming; the dots are then updated with the same length.
		int length = transKeyCtrl.getInputLength();
		if( transKeyCtrl.getInputLength() == this.passwordLength) {
			transKeyCtrl.finishTransKey(true);
			this.keypadShown= false;
		}
		setFilledCount(length);
	}//input


	@Override
	public void cancel(Intent arg0) {
		// Cancelling discards the entered input but leaves the dot display as it was.
		clearInput();
		this.keypadShown	= false;
	}//cancel

	/**
	 * TransKey 비밀번호 입력 화면 오픈
	 * @param context 실행 context
	 * @param pwdLength 비밀번호 자릿수
	 * @param message 제목 문자열 리소스 id
	 */
	public static void start(Context context, int pwdLength, int message) {
		// These keys must match the ones read in onCreateView; the fragment is hosted by
		// TranskeyFragmentActivity.
		Bundle bundle = new Bundle();
		bundle.putInt(StringDecoder.decode(""), pwdLength);
		bundle.putInt(AmountFormat.xorDecode(""), message);

		TranskeyFragmentActivity.start(context, TransKeyInputFragment.class, null, bundle);
	}
}
