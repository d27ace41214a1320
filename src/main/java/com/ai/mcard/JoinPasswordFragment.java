/*
 * Runs a three-step join screen: a six-character password typed on a secure keypad, a second entry
 * of it, then a drawn signature. Keypad callbacks fill six masked fields and progress bars and,
 * once six characters are in, advance through notifyCode. Moving to the signature step first sends
 * an MA11 join request with both entries, and only onSuccess lets the step change. Shared state is
 * currentStep, which indexes the two-slot passwords array, and inputCleared, which decides whether
 * a touch restarts input.
 */
package com.ai.mcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import android.widget.TextView;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA11;
import com.talnolix.mcard.ui.DrawSignView;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class JoinPasswordFragment extends JoinFragment implements View.OnTouchListener, ITransKeyActionListener, ITransKeyActionListenerEx, View.OnClickListener, ValueChangedListener {
	
	private View rootView;
	private TransKeyCtrl transKeyCtrl;
	private Customer customer;
	private View passwordDescView;
	
	public View keypadNaviBar;
	private ImageView lastInputView;
	
	/**
	 * One bar per password character; its length of 6 also sizes passwordFields and is the input
	 * length that ends an entry.
	 */
	private View[] progressViews;
	private EditText[] passwordFields;
	private Button actionButton;
	
	/**
	 * Slot 0 holds the first entry and slot 1 the second; both go into the join request.
	 */
	private String[] passwords;
	
	private JoinHelper passwordController;
	private DrawSignView signView;
	
	/**
	 * False means the next touch-down on a field or the keypad area resets input and reopens the
	 * keypad; resetPassword sets it true, a finished or cancelled entry sets it false.
	 */
	private  boolean inputCleared = false;
	/**
	 * Stays false until an MA11 request succeeds; while false, a move to step 2 sends the request
	 * instead of showing the signature.
	 */
	private boolean authComplete;
	
	/**
	 * 0 is the first entry, 1 the second entry, 2 the signature.
	 */
	private int currentStep = 0;
	
	public JoinPasswordFragment() {
		progressViews = new View[6];
		passwordFields = new EditText[progressViews.length];
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		passwords = new String[2];
		
		rootView = inflater.inflate(R.layout.fragment_join_setting, container, false);
		keypadNaviBar = rootView.findViewById(R.id.keypadNaviBar);
		passwordDescView = rootView.findViewById(R.id.tvLabelPasswordDesc);
		
		progressViews[0] = rootView.findViewById(R.id.v_progress1);
		progressViews[1] = rootView.findViewById(R.id.v_progress2);
		progressViews[2] = rootView.findViewById(R.id.v_progress3);
		progressViews[3] = rootView.findViewById(R.id.v_progress4);
		progressViews[4] = rootView.findViewById(R.id.v_progress5);
		progressViews[5] = rootView.findViewById(R.id.v_progress6);
		
		passwordFields[0] = (EditText) rootView.findViewById(R.id.et_password1);
		passwordFields[1] = (EditText) rootView.findViewById(R.id.et_password2);
		passwordFields[2] = (EditText) rootView.findViewById(R.id.et_password3);
		passwordFields[3] = (EditText) rootView.findViewById(R.id.et_password4);
		passwordFields[4] = (EditText) rootView.findViewById(R.id.et_password5);
		passwordFields[5] = (EditText) rootView.findViewById(R.id.et_password6);
		
		updateProgress(0);
		
		signView = (DrawSignView) rootView.findViewById(R.id.drawSignView);
		// Must run before showStep(0), because showStep resets the password through transKeyCtrl.
		initTransKey();
		
		rootView.findViewById(R.id.buttonErase).setOnClickListener(this);
		rootView.findViewById(R.id.btnNext).setOnClickListener(this);
		rootView.findViewById(R.id.btnComplete).setOnClickListener(this);
		
		// 비밀번호 이전 버튼
		actionButton = (Button)rootView.findViewById(R.id.btnBefore);
		actionButton.setOnClickListener(this);
		
		// 전자서명 취소 버튼
		rootView.findViewById(R.id.btnCompleteCancel).setOnClickListener(this);
		
		showStep(0);
		
		// Built last; it stays null if there is no listener or page data yet, and later callers
		// retry initController.
		initController();
		return rootView;
	}
	
	public void initController() {
		if (listener == null) {
			return;
		}
		
		Bundle[] data = listener.getPageArgs();
		if (data[0] == null || data[1] == null) return;

		boolean isJusu = data[0].getBoolean(XorDecoder.decodeXor(""), false);
		String password = data[1].getString(StringDecoder.decode(""));
		customer = (Customer)data[1].getSerializable("");
		passwordController = new JoinHelper(getActivity(), false, isJusu, password, customer, this);
		
		if (Preference.isMember(getActivity())) {
			passwordController.setSmsAuthEnabled(true);
		} else {
			passwordController.setSmsAuthEnabled(false);
		}
	}
	
	@Override
	public void onDestroyView() {
		// The controller can be null when initController returned early, so its dialog is
		// dismissed only when it exists.
		if (passwordController != null) {
			passwordController.dismissDialog();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
			// 전자서명 지우기 버튼
			case R.id.buttonErase:{
				signView.eraseDraw();
				return;
			}
			
			// 비밀번호 다음버튼
			case R.id.btnNext:{
				
				// 6번째 비밀번호 필드 값이 비어있는지 check
				if(passwordFields[progressViews.length - 1].getText().toString().isEmpty()){
					String strTitle = getResources().getString(R.string.dialog_title_auth);
					String strMessage = getResources().getString(R.string.label_password) + getResources().getString(R.string.dialog_input_rl);
					
					HDialog.show(getActivity(), strTitle, strMessage, null);
					return;
				}
				
				// Next advances only once the sixth field is filled; from step 1 this sends the
				// join request through notifyCode.
				notifyCode(currentStep + 1);
				return;
			}
			
			// 이전 버튼
			case R.id.btnBefore:{
				// On step 1 this button reads retry, as set in showStep, and calls onDialogResult;
				// on step 0 it reads cancel and leaves by back navigation.
				if (currentStep == 1) {
					onDialogResult(0, false);
				} else {
					getActivity().onBackPressed();
				}
				return;
			}
			
			// 전자서명 취소 버튼
			case R.id.btnCompleteCancel:{
				getActivity().onBackPressed();
				return;
			}
			
			// 전자서명 완료 버튼
			case R.id.btnComplete:{
				
				if(signView.getLength() < 1){
					HDialog.showNotice(getActivity(), R.string.sign_empty, null);
					return;
				}
				
				// A signature must be drawn first; the token comes from the third page bundle, and
				// the controller is rebuilt if missing before it receives the token.
				Bundle[] data = listener.getPageArgs();
				String token = data[2].getString(XorDecoder.decodeXor(""));
				if (passwordController == null) {
					initController();
				}
				
				passwordController.setPendingNumber(token);
				passwordController.onAuthCancelled();
				return;
			}

			default:{
				break;
			}
		}
	}
	
	@Override
	public void notifyCode(int nextCode) {
		// From step 1, notifyCode(2) sends the join request and keeps the step; onSuccess sets
		// authComplete and calls back with 2, which then reaches the else branch and shows the
		// signature.
		if (authComplete == false && nextCode == 2) {
			sendJoinRequest();
		} else {
			currentStep = nextCode;
			super.notifyCode(nextCode);
			showStep(currentStep);
		}
	}
	
	@Override
	public void onCancelled() {
		super.onCancelled();
		
		// Only steps 0 and 1 have a password slot to clear; stepping back stops at 0, so
		// cancelling on step 0 redisplays step 0.
		if (currentStep < 2) {
			passwords[currentStep] = null;
		}
		
		currentStep--;
		if (currentStep < 0) {
			currentStep = 0;
		}
		showStep(currentStep);
	}
	
	public void initTransKey() {
		// transkey
		View inputLayout = rootView.findViewById(R.id.inputlayout01);
		EditText editTextSecure = (EditText) inputLayout.findViewById(R.id.editTextSecure);
		editTextSecure.setOnTouchListener(this);
		
		HorizontalScrollView keyScroll= (HorizontalScrollView) inputLayout.findViewById(R.id.keyscroll);
		keyScroll.setOnTouchListener(this);
		
		LinearLayout keylayout = (LinearLayout) inputLayout.findViewById(R.id.keylayout);
		keylayout.setOnTouchListener(this);
		
		ImageButton specialKey = null;
		
		FrameLayout keypadContainer = (FrameLayout) rootView.findViewById(R.id.keypadContainer);
		RelativeLayout keypadBallon = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);
		// Kept so resetPassword can clear the image of the last typed key.
		lastInputView = (ImageView)keypadNaviBar.findViewById(R.id.transkey_navi_last_input);
		
		// setup transkey intent
		setupTransKey(0, 4, 4, "", "", 6, "", 5, true, keypadContainer, editTextSecure, keyScroll, keylayout, specialKey, keypadBallon, lastInputView, false);
	}
	
	public void sendJoinRequest() {
	
		Bundle[] data = listener.getPageArgs();
		if (passwordController == null) {
			initController();
		}
		
		// Signature and card number come from the second page bundle, ad code and token from the
		// third; both password slots are expected to be filled by done().
		String signature = data[1].getString(StringDecoder.decode(""));
		String cardNumber = data[1].getString(XorDecoder.decodeXor(""));
		String adCode = data[2].getString(StringDecoder.decode(""));
		String token = data[2].getString(XorDecoder.decodeXor(""));
		
		MA11 request = new MA11(networkProcessor, customer.getCustNo(), signature, cardNumber, adCode, token, passwords[0], passwords[1]);
		// Cleared before sending so only a fresh success lets notifyCode reach step 2.
		authComplete = false;
		request(request);
	}
	
	@Override
	public void onSuccess(IProtocol res) {
		super.onSuccess(res);
		
		// Only an MA11 response completes authentication; currentStep + 1, normally 2, then moves
		// to the signature step.
		if (res instanceof MA11) {
			authComplete = true;
			
			notifyCode(currentStep + 1);
			return;
		}
	}
	
	@Override
	public void onError(IProtocol protocol, MCardException error) {
		super.onError(protocol, error);
		// authComplete stays false after a failure, so a later move to step 2 sends the request
		// again.
		hideProgressDialog();
	}
	
	private void finishJoin() {
		
		// 전자서명 저장
		signView.saveImage();
		
		// 가입완료 공지
		HDialog.showNotice(getActivity(), R.string.dialog_desc_join_success, new NoticeDialogListener(this));
	}
	
	@Override
	public void onValueChanged(int code) {
		// Only code 2 is handled, by saving the signature image and showing the join-success
		// notice; other codes are ignored.
		switch (code) {
			case 2: {
				finishJoin();
				return;
			}
		}
	}
	
	public void updateProgress(int index) {
		
		// Only the bar at index is highlighted and all others grayed; an index outside 0 to 5,
		// such as -1 from input() with nothing typed, leaves every bar gray.
		for (int i = 0; i < progressViews.length; i++) {
			if (index == i) {
				progressViews[i].setBackgroundColor(getResources().getColor(R.color.point));
			} else {
				progressViews[i].setBackgroundColor(getResources().getColor(R.color.main_gray_89));
			}
		}
	}
	
	public void showStep(int step) {
		currentStep = step;
		// currentStep is set even for values outside 0 to 2, which change nothing on screen.
		switch (step) {
		
			// 비밀번호 입력
			case 0: {
	
				((TextView)rootView.findViewById(R.id.tvGuide)).setText(R.string.label_join_password_01);
				rootView.findViewById(R.id.relativeLayoutStep1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.relativeLayoutStep2).setVisibility(View.GONE);
				passwordDescView.setVisibility(View.INVISIBLE);
				
				actionButton.setText(R.string.btn_cancel);
				// Each entry step starts from an empty keypad, so moving from step 0 to 1 clears
				// the masked fields of the first entry.
				resetPassword();
				return;
			}
			
			// 비밀번호 확인
			case 1: {
	
				((TextView)rootView.findViewById(R.id.tvGuide)).setText(R.string.label_join_password_02);
				rootView.findViewById(R.id.relativeLayoutStep1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.relativeLayoutStep2).setVisibility(View.GONE);
				passwordDescView.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.btn_retry_input);
	
				resetPassword();
				return;
			}
			
			// 전자서명
			case 2:{
				rootView.findViewById(R.id.relativeLayoutStep1).setVisibility(View.GONE);
				rootView.findViewById(R.id.relativeLayoutStep2).setVisibility(View.VISIBLE);		
				return;
			}
		}
	}
	
	// transkey 셋업
	public void setupTransKey(int type, int rows, int columns, String title, String message, int min, String useless, int max, boolean mixedCharacter, FrameLayout keypadContainer, EditText editText, HorizontalScrollView horizontalScrollView, LinearLayout keypadLayout, ImageButton specialKey, RelativeLayout keypadBallon, ImageView transkeyNaviLastInput, boolean isHTML5) {
		try {
			// Created once and reused if setup runs again.
			if (transKeyCtrl == null) {
				transKeyCtrl = new TransKeyCtrl(getActivity());
			}
			
			for(int i = 0; i < progressViews.length; i++){
				passwordFields[i].setOnTouchListener(this);
				// Each masked field is tagged with its index 0 to 5 and shares this touch
				// listener, so touching any field can restart input.
				passwordFields[i].setTag(i);	
			}
			
			Intent intent = TransKeyIntents.createTransKeyIntent(getActivity(), rows, columns, title, message, min, useless, max, 20, isHTML5);
			transKeyCtrl.init(intent, keypadContainer, editText, horizontalScrollView, keypadLayout, specialKey, keypadBallon, transkeyNaviLastInput);
			transKeyCtrl.setReArrangeKeapad(mixedCharacter);
			transKeyCtrl.setTransKeyListener(this);
			transKeyCtrl.setTransKeyListenerEx(this);
		} catch (Exception e) {
			// Any setup failure shows a notice whose listener is given this fragment, and the
			// exception does not propagate.
			HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey, new FinishDialogClickListener3(this));
		}
	}
	// 비밀번호 리셋
	public void resetPassword() {
		transKeyCtrl.ClearAllData();
		// currentStep must be 0 or 1 here, since passwords has two slots; the entry for the step
		// being retyped is dropped.
		passwords[currentStep] = null;
		
		// Stops onTouch from resetting again until an entry finishes or is cancelled.
		inputCleared = true;
		for (int i = 0; i < progressViews.length; i++) {
			passwordFields[i].setText("");
		}
		
		lastInputView.setImageBitmap(null);
		lastInputView.setBackgroundDrawable(null);
		
		updateProgress(0);
		keypadNaviBar.setVisibility(View.VISIBLE);
		transKeyCtrl.showKeypad(4);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Resets only after an entry was finished or cancelled; returning true consumes the
			// touch so the view's own handling, such as focusing the field, does not run.
			if (inputCleared == false) {
				resetPassword();

				for (int i = 0; i < progressViews.length; i++) {
					passwordFields[i].setText("");
				}
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void cancel(Intent intent) {
		for (int i = 0; i < progressViews.length; i++) {
			passwordFields[i].setText("");
		}
		transKeyCtrl.ClearAllData();
		// Makes the next touch reset and reopen the keypad.
		inputCleared = false;
		keypadNaviBar.setVisibility(View.GONE);
	}
	
	@Override
	public void done(Intent intent) {
		keypadNaviBar.setVisibility(View.GONE);
		// A null result only hides the navigation bar.
		if (intent == null) return;
		
		String inputText = intent.getStringExtra(StringDecoder.decode(""));
		int length = intent.getIntExtra(XorDecoder.decodeXor(""), 0);
		
		// Fewer than 6 reported characters restart entry for the same step; 6 or more store the
		// text in the slot for currentStep.
		if (length < 6) {
			resetPassword();
		} else {
			passwords[currentStep] = inputText;
		}
	}
	
	@Override
	public void input(int inputCode) {
		int length = transKeyCtrl.getInputLength();
		
		// Typed characters fill masked fields in order and the rest are emptied, e.g. length 3
		// fills fields 0 to 2, clears 3 to 5 and highlights bar 2.
		for (int i = 0; i < length; i++) {
			passwordFields[i].setText(StringDecoder.decode(""));
		}
		for (int i = length; i < progressViews.length; i++) {
			passwordFields[i].setText("");
		}
		updateProgress(length - 1);
		
		// At 6 characters the keypad closes, the next touch is set to reset, and notifyCode moves
		// on, which from step 1 sends the join request.
		if (transKeyCtrl.getInputLength() >= progressViews.length) {
			transKeyCtrl.finishTransKey(true);
			inputCleared = false;
			notifyCode(currentStep + 1);
		}
	}
}
