/*
 * Lets the user switch the app lock password on or off, and opens the payment-password and SMS
 * screens from two rows. Two secure-keypad slots collect the password and its confirmation: the
 * toggle shows the input area, scrollHandler scrolls down and opens the keypad at currentIndex,
 * input() moves from slot 0 to slot 1 once four characters are typed, and done() checks each entry
 * against the pattern rule and keeps its encrypted session data in passwords. When both slots hold
 * data the confirm button appears; it decrypts and compares them, then stores slot 0's encrypted
 * data as the lock password. If a password is already stored, AppLockActivity is started first,
 * and a RESULT_OK return opens the keypad.
 */
package com.talnolix.mcard.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ai.mcard.TransKeyIntents;
import com.ai.mcard.XorDecoder;
import com.ai.mcard.StringDecoder;
import com.ai.mcard.TextDecoder;
import com.ai.mcard.XorStringDecoder;
import com.ai.mcard.LabelDecoder;
import com.ai.mcard.StringDecrypter;
import com.talnolix.mcard.AppLockActivity;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.newjoin.SmsActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.nortevia.xecure.util.XActivityIDs;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class SettingLockPasswordActivity extends NetworkBaseActivity implements
		ITransKeyActionListenerEx, ITransKeyActionListener, View.OnTouchListener {

	/**
	 * Number of keypad slots: index 0 is the new password and index 1 its confirmation. All the
	 * per-slot arrays below are sized and indexed by it.
	 */
	public static final int SLOT_COUNT = 2;
	private Activity activity;

	//transkey
	public EditText[] passwordEdits = new EditText[SLOT_COUNT];
	public ViewGroup[] keyScrolls = new ViewGroup[SLOT_COUNT];
	public ViewGroup[] keyLayouts = new ViewGroup[SLOT_COUNT];
	public TransKeyCtrl[] transKeyCtrls = new TransKeyCtrl[SLOT_COUNT];
	/**
	 * Holds the encrypted session data that done() receives, not plain text; it is decrypted only
	 * for checking and comparing.
	 */
	public String[] passwords = new String[SLOT_COUNT];
	public boolean touched = false;
	/**
	 * Slot that the next keypad opening and the next done() result use; the steps that clear the
	 * inputs reset it to 0.
	 */
	public int currentIndex = 0;
	public static final int[] layoutIds = new int[] {
		R.id.rlLayout01, R.id.rlLayout02
	};

	private ImageView passwordToggle;
	private LinearLayout passwordLayout;
	private ScrollView scrollView;
	public RelativeLayout paymentLayout;
	public RelativeLayout paymentChangeLayout;
	private Button confirmButton;
	public boolean passwordEnabled = false;
	public boolean editing = false;
	public int passwordType;

	public RelativeLayout balloonLayout;


	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		View v = getLayoutInflater().inflate(R.layout.activity_setting_lock_password, null);
		Intent intent = getIntent();
		// Values 1 and 2 choose the screen name for logging here and the event type in
		// sendLoginEvent; any other value, including the default 0, logs nothing here.
		passwordType = intent.getIntExtra(XorDecoder.xorDecode(""), 0);
		if(passwordType == 1) 			//앱 비밀번호 변경
			sendLoginLog(getResources().getString(R.string.password_app));
		else if(passwordType == 2)		//카드 결제 비밀번호 변경
			sendLoginLog(getResources().getString(R.string.card_password));
		return v;
	}

	@Override
	public void onContentViewSet() {
		setImageTitle(R.drawable.title_11);

		activity = this;


		// Starting every slot as an empty string lets done() and input() call length() and
		// isEmpty() without a null check.
		for(int i = 0; i < SLOT_COUNT; i++) {
			passwords[i] = new String();
		}

		passwordToggle = (ImageView) findViewById(R.id.ivPasswordUse);
		passwordLayout = (LinearLayout) findViewById(R.id.rlPassword);
		scrollView = (ScrollView) findViewById(R.id.svScroll);
		paymentLayout = (RelativeLayout) findViewById(R.id.rlPayment);
		paymentChangeLayout = (RelativeLayout) findViewById(R.id.rlPaymentChange);
		// The lock counts as enabled only when the stored password is non-empty; clearing it
		// writes "" for this reason.
		passwordEnabled = Preference.getLockPassword(this).length() > 0;
		setToggleImage(passwordEnabled);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		if (passwordEnabled) {
			passwordLayout.setVisibility(View.GONE);
			setConfirmEnabled(false);
			// Both branches hide the input area, but an existing password must first be verified
			// on the lock screen; its result comes back through onActivityResult.
			AppLockActivity.start(SettingLockPasswordActivity.this, 9998);
		} else {
			passwordLayout.setVisibility(View.GONE);
			setConfirmEnabled(false);
		}

		//결제 비밀번호 변경
		paymentChangeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLoginEvent(LabelDecoder.decode(""), StringDecoder.decode(""));

				Intent intent = new Intent(activity, SettingPaymentPasswordChangeActivity.class);
				intent.putExtra(LabelDecoder.decode(""), StringDecoder.decode(""));
				activity.startActivity(intent);

			}
		});

		paymentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLoginEvent(TextDecoder.decode(""), StringDecrypter.decodeString(""));

				Intent intent = new Intent(activity, SmsActivity.class);
				intent.putExtra(TextDecoder.decode(""), 3);
				startActivity(intent);

			}
		});

		//비밀번호 설정
		passwordToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the lock on, switching off needs confirmation and clears the stored
				// password. While a new password is being entered, switching off only resets the
				// inputs. Otherwise the input area is shown and the keypad opens.
				if(editing || passwordEnabled) {
					sendLoginEvent(XorStringDecoder.decodeXor(""), XActivityIDs.decodeString(""));

					if (passwordEnabled) {
						HDialog.show(activity,XorStringDecoder.decodeXor(""),
								"", 2,
								new String[]{getResources().getString(R.string.btn_cancel),
										getResources().getString(R.string.btn_ok)},
								new HDialog.OnHDialogClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Index 1 is the OK button, the second label in the array;
										// cancel only dismisses the dialog.
										if (which == 1) {
											editing = false;
											passwordEnabled = false;
											setToggleImage(passwordEnabled);
											clearPasswordInputs();
											passwordLayout.setVisibility(View.GONE);
											setConfirmEnabled(false);
											Preference.setLockPassword(SettingLockPasswordActivity.this, "");
										}
										dialog.dismiss();
									}
								}, null);
					} else {
						editing = false;
						setToggleImage(passwordEnabled);
						clearPasswordInputs();
						passwordLayout.setVisibility(View.GONE);
						setConfirmEnabled(false);
					}
				} else {
					sendLoginEvent(XorStringDecoder.decodeXor(""), XActivityIDs.decodeString(""));
					setToggleImage(true);
					passwordLayout.setVisibility(View.VISIBLE);
					setConfirmEnabled(false);
					// The 100 ms delay gives the newly visible layout time to be laid out before
					// scrollHandler scrolls and opens the keypad.
					scrollHandler.sendEmptyMessageDelayed(0, 100);

					editing = true;
				}
				confirmButton.setVisibility(View.GONE);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only runs when no password is stored. Both slots are decrypted for comparison,
				// but the stored value stays the encrypted slot 0 data.
				if (!passwordEnabled) {
					String p1 = TransKeyIntents.decryptSessionData(SettingLockPasswordActivity.this, passwords[0]);
					String p2 = TransKeyIntents.decryptSessionData(SettingLockPasswordActivity.this, passwords[1]);
					if (!p1.equals(p2)) {
						HDialog.showNotice(SettingLockPasswordActivity.this, getResources().getString(R.string.dialog_desc_password_not_match), new HDialog.OnHDialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								clearPasswordInputs();
								// After a mismatch, both slots are cleared and entry restarts from
								// the first slot.
								showKeypad2(0, 4);
							}
						});
						return;
					}

					Preference.setLockPassword(SettingLockPasswordActivity.this, passwords[0]);
					HDialog.showNotice(SettingLockPasswordActivity.this, R.string.dialog_desc_password_set_complete, new HDialog.OnHDialogClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				}

			}
		});


		// Must run before anything that touches transKeyCtrls, since the keypad controllers are
		// created here.
		requestOverlayPermission();

		// The secure keypad replaces the system keyboard, so the soft keyboard is kept hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Clears both slots' keypad data and stored values and closes any open keypad. It requires
	 * both controllers to exist, and resets currentIndex so entry restarts at slot 0.
	 */
	public void clearPasswordInputs() {
		for(int i = 0; i < SLOT_COUNT; i++) {
			transKeyCtrls[i].ClearAllData();
			passwords[i] = "";
			passwordEdits[i].clearFocus();

			if(transKeyCtrls[i].isShown()) transKeyCtrls[i].finishTransKey(true);
		}
		currentIndex = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any request code with RESULT_OK, including the 9998 lock-screen check, schedules the
			// scroll and keypad opening.
			scrollHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, scrolls to y 2000
	 * to bring the bottom of the form into view and then opens the keypad for currentIndex.
	 */
	public Handler scrollHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			scrollView.smoothScrollTo(0, 2000);
			showKeypad2(currentIndex, 4);
		}

	};

	/**
	 * Enabling also shows and styles the button; disabling hides it as well as disabling it.
	 */
	public void setConfirmEnabled(boolean enabled) {
		confirmButton.setEnabled(enabled);
		if(enabled) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setTextColor(getResources().getColor(R.color.white));
			confirmButton.setBackgroundResource(R.color.point);
		} else {
			confirmButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Any message moves focus to the first password field.
	 */
	public Handler focusHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			passwordEdits[0].requestFocus();
		}

	};

	/**
	 * Returns false when three adjacent characters each differ from the next by at most one, or
	 * when any digit occurs three or more times. For example, "1234" fails at 2→3 (cnt reaches 3),
	 * "1122" fails at 1→2, "1811" fails on three 1s, and "1357" passes. The digit counts assume
	 * every character is '0'–'9'.
	 */
	private boolean isTrackedClass(String password) {
		int cnt = 1;
		int digit[] = {0,0,0,0,0,0,0,0,0,0};

		for(int i = 0 ; i < password.length() - 1 ; i++){
			if(Math.abs(password.charAt(i) - password.charAt(i + 1)) < 2){
				cnt++;
				if(cnt > 2){
					return false;
				}
			}
			else{
				cnt = 1;
			}
			digit[password.charAt(i) - '0']++;
		}
		// The loop stops before the last character, so the character at index 3, the last one of a
		// four-character entry, is counted here.
		digit[password.charAt(3) - '0']++;

		// Re-checks the run counter after the loop ends.
		if(cnt > 2){
			return false;
		}

		for(int i = 0 ; i < 10 ; i++){
			if(digit[i] >= 3){
				return false;
			}
		}


		return true;
	}

	public void requestOverlayPermission() {
		for (int i = 0; i < passwordEdits.length; i++) {
			// Each slot's views are found inside its own container from layoutIds. The tag holds
			// the slot index that onTouch reads back.
			passwordEdits[i] = (EditText) findViewById(layoutIds[i]).findViewById(R.id.editTextSecure);
			passwordEdits[i].setOnTouchListener(this);
			passwordEdits[i].setTag(i);
			keyScrolls[i] = (ViewGroup) findViewById(layoutIds[i]).findViewById(R.id.keyscroll);
			keyScrolls[i].setTag(i);
			keyLayouts[i] = (ViewGroup) findViewById(layoutIds[i]).findViewById(R.id.keylayout);
			keyLayouts[i].setOnTouchListener(this);
			keyLayouts[i].setTag(i);


			// All slots share one keypad container and one balloon layout, so showKeypad2 closes
			// any open keypad before opening another.
			initTransKey(i, 4, 2, "", "", 4, "", 5, true ,
					(FrameLayout) findViewById(R.id.keypadContainer), (EditText) findViewById(layoutIds[i]).findViewById(R.id.editTextSecure),
					(HorizontalScrollView) findViewById(layoutIds[i]).findViewById(R.id.keyscroll),
					(LinearLayout) findViewById(layoutIds[i]).findViewById(R.id.keylayout),
					null, (RelativeLayout) findViewById(R.id.keypadBallon), null, false);
		}
	}


	public void initTransKey(int index, int displayType, int displayNum, String title, String hint, int charType, String etcStr, int minLength, boolean reArrange,
							 FrameLayout layoutKeypad,EditText editKey, HorizontalScrollView scrollKeyboard, LinearLayout layoutTrans,
							 ImageButton btnClose, RelativeLayout layoutViewBalloon, ImageView balloonImageView, boolean usePasswordOverlay) {
		try {
			// An existing controller is reused and only re-initialised, so calling this again for
			// a slot does not replace it.
			if(transKeyCtrls[index] == null) transKeyCtrls[index] = new TransKeyCtrl(SettingLockPasswordActivity.this);

			Intent ti = TransKeyIntents.createTransKeyIntent(this, displayType, displayNum, title, hint, charType, etcStr, minLength, 2, usePasswordOverlay, true);
			ti.putExtra(XorDecoder.xorDecode(""), 60);
			transKeyCtrls[index].init(ti, layoutKeypad, editKey, scrollKeyboard, layoutTrans, btnClose, layoutViewBalloon, balloonImageView);
			transKeyCtrls[index].setReArrangeKeapad(reArrange);
			transKeyCtrls[index].setTransKeyListener(this);
			transKeyCtrls[index].setTransKeyListenerEx(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the confirm button and closes every open keypad, so at most one slot's keypad is shown
	 * at a time.
	 */
	public void showKeypad2(int index, int displayType) {
		confirmButton.setVisibility(View.GONE);
		for (int i = 0; i < passwordEdits.length; i++) {
			if(transKeyCtrls[i].isShown()) transKeyCtrls[i].finishTransKey(true);

		}
		transKeyCtrls[index].showKeypad(displayType);

	}

	public void doNothing() {
	}

	@Override
	public void done(Intent intent) {
		if(intent == null) {
			return;
		} else {
			int len = intent.getIntExtra(XorStringDecoder.decodeXor(""), 0);
			String data = intent.getStringExtra(XorDecoder.xorDecode(""));
			// Entries of four or more characters are decrypted and checked against isTrackedClass;
			// a rejected entry clears both slots and restarts at slot 0.
			if (len >= 4) {
				String password = TransKeyIntents.decryptSessionData(this, data);

				//일반 리스트 규칙에 어긋나면 다시 입력 요청
				if (!isTrackedClass(password)) {
					HDialog.showNotice(SettingLockPasswordActivity.this, getResources().getString(R.string.dialog_desc_password_set_wrong), new HDialog.OnHDialogClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clearPasswordInputs();
							showKeypad2(0, 4);
						}
					});
					return;
				}

				// The encrypted data is stored for the current slot; the confirm button appears
				// only once both slots are non-empty.
				passwords[currentIndex] = data;

				if(passwords[0].length() > 0 && passwords[1].length() > 0) {
					setConfirmEnabled(true);
				}
			} else {
				//1~3자리 입력중 잘못된 입력 종료 상황들
				confirmButton.setVisibility(View.VISIBLE);
				setConfirmEnabled(false);
				// Shorter entries discard only the current slot's keypad data and leave the stored
				// passwords untouched.
				transKeyCtrls[currentIndex].ClearAllData();

			}
		}
	}


	@Override
	public void input(int len) {
		// Reacts to whichever keypad is open. When four characters are reached it closes that
		// keypad, and slot 0 then hands over to slot 1, but only if done() has already stored the
		// slot's data; otherwise it returns without switching.
		if(transKeyCtrls[0].isShown()) {
			if (transKeyCtrls[0].getInputLength() >= 4) {
				transKeyCtrls[0].finishTransKey(true);
				if (passwords[currentIndex].isEmpty()) return;
				showKeypad2(1, 4);
				currentIndex = 1;

			} else {
				// Typing below four characters keeps the confirm button hidden.
				setConfirmEnabled(false);
			}
		} else if(transKeyCtrls[1].isShown()) {
			if (transKeyCtrls[1].getInputLength() >= 4) {
				transKeyCtrls[1].finishTransKey(true);
				if (passwords[currentIndex].isEmpty()) return;
			} else {
				setConfirmEnabled(false);
			}
		}
	}

	@Override
	public void cancel(Intent intent) {
		// Cancelling a keypad only hides the confirm button and keeps any stored slot data.
		confirmButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Object obj = v.getTag();
		int index = 0;

		if (obj != null) {
			// The tag set in requestOverlayPermission gives the slot index; views without a tag
			// are treated as slot 0.
			index = (Integer)obj;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touching slot 0 restarts the whole entry, while touching slot 1 reopens the keypad
			// at currentIndex.
			if(index == 0) {
				clearPasswordInputs();
				currentIndex = 0;
			}
			showKeypad2(currentIndex, 4);
			touched = true;
		}

		// Returning false leaves the touch to the view's normal handling.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setToggleImage(boolean on) {
		if (on) {
			passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on));
		} else {
			passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_off));
		}
	}

	private void sendLoginEvent(String screenName, String eventName) {
		String type = "";
		if(passwordType == 1) 			//앱 비밀번호 변경
			type= getResources().getString(R.string.password_app);
		else if(passwordType == 2)		//카드 결제 비밀번호 변경
			type= getResources().getString(R.string.card_password);

		// type stays "" when passwordType is neither 1 nor 2.
		GAManager.getInstance(getApplicationContext()).sendEventDataLogin(type, XorStringDecoder.decodeXor(""), screenName, eventName, "", "", "");
	}

	private void sendLoginLog(String log) {
		GAManager.getInstance(this).sendDataLogin(log, "", "", "");
	}
}
