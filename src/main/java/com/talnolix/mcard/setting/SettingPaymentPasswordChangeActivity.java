/*
 * Collects a six-digit payment password twice on a TransKey secure keypad, then sends both entries
 * with `newPassword` in an `MA12` request. `onContentViewSet` binds the views, sets up keypad slot
 * 0 and draws step 0. Customers of type 1 or 3 first go through a TransKey fragment whose result
 * arrives in `onActivityResult`; others use the intent value. Keypad callbacks (`input`, `done`,
 * `cancel`) update the digit fields and `stepPasswords`, and advance `currentStep` through
 * `setStep`. Step 2 sends the request, and `onSuccess` or `onError` handles the reply.
 */
package com.talnolix.mcard.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.ai.mcard.SettingsFragment2;
import com.ai.mcard.TransKeyIntents;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA12;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Contents;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

/**
 * 결제 비밀번호 변경
 */
public class SettingPaymentPasswordChangeActivity extends NetworkBaseActivity implements View.OnTouchListener, View.OnClickListener, ITransKeyActionListener, ITransKeyActionListenerEx
{
	/**
	 * Number of keypad slots; every per-slot array below is sized by it, so only index 0 exists.
	 */
	public static final int MODE_ONE = 1; /** transkey 입력 타입 1개 */
	public static final int PASSWORD_LENGTH = 6; /** transkey 입력 값 길이 */
	/**
	 * Layout ids per slot, indexed the same way as `secureInputs`, `keyScrolls`, `keyLayouts` and
	 * `transKeys`.
	 */
	public static final int[] inputLayoutIds = new int[] { R.id.inputlayout01 };

	public TextView labelPassword;
	public View labelPasswordDesc;
	public Button btnBefore, btnChange;
	public View line1;
	public View line2;
	public View arrow1;
	public View arrow2;
	public TextView tvStep2;
	public EditText[] secureInputs = new EditText[MODE_ONE];
	public ViewGroup[] keyScrolls = new ViewGroup[MODE_ONE];
	public ViewGroup[] keyLayouts = new ViewGroup[MODE_ONE];
	public TransKeyCtrl[] transKeys = new TransKeyCtrl[MODE_ONE];
	public boolean keypadInitialized = false;

	/**
	 * One view per digit position; `updateProgress` highlights a single one.
	 */
	public View progressViews[] = new View[6];
	/**
	 * Six display-only fields that show how many digits have been typed.
	 */
	public EditText passwordFields[] = new EditText[6];

	/**
	 * Index 0 holds the first entry and index 1 the confirmation. Both are indexed by
	 * `currentStep` and sent together at step 2.
	 */
	private String stepPasswords[] = new String[2]; /** 스텝별 입력 비밀번호 */

	/**
	 * True while the keypad is open. `requestOverlayPermission` does nothing while it is set, and
	 * `input`/`cancel` clear it.
	 */
	public boolean keypadVisible = false;
	/**
	 * Set after the first full keypad reset, so later openings only make the container visible
	 * again.
	 */
	public boolean keypadShown = false;

	/**
	 * Goes 0 (first entry), 1 (confirmation), then 2 (send the request), and is reset to 0 on
	 * error.
	 */
	private int currentStep = 0; /** 현재 스텝값 */

	/**
	 * Sent as the third `MA12` argument. It comes from the fragment result or from
	 * `intentPassword`.
	 */
	private String newPassword = new String();

	private String intentPassword = "";

	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState)
	{
		setImageTitle(R.drawable.settings_titlebar_changepw);

		View view = getLayoutInflater().inflate(R.layout.activity_setting_payment_password_change, null);
		setShowMenu(false);

		// The extra is optional, and its key comes from `Contents.decodeString`. If it is absent,
		// `intentPassword` stays empty.
		if (getIntent().hasExtra(Contents.decodeString("")))
		{
			intentPassword = getIntent().getStringExtra(Contents.decodeString(""));
		}

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onContentViewSet()
	{
		labelPassword = (TextView)findViewById(R.id.tvLabelPassword);
		labelPasswordDesc = findViewById(R.id.tvLabelPasswordDesc);

		btnBefore = (Button)findViewById(R.id.btnBefore);
		btnChange = (Button)findViewById(R.id.btnChange);

		tvStep2 = (TextView)findViewById(R.id.tvStep2);
		line1 = findViewById(R.id.vLine1);
		line2 = findViewById(R.id.vLine2);
		arrow1 = findViewById(R.id.vArrow1);
		arrow2 = findViewById(R.id.vArrow2);

		btnBefore.setOnClickListener(this);
		btnChange.setOnClickListener(this);

		secureInputs[0] = (EditText)findViewById(inputLayoutIds[0]).findViewById(R.id.editTextSecure);

		progressViews[0] = (View)findViewById(R.id.v_progress1);
		progressViews[1] = (View)findViewById(R.id.v_progress2);
		progressViews[2] = (View)findViewById(R.id.v_progress3);
		progressViews[3] = (View)findViewById(R.id.v_progress4);
		progressViews[4] = (View)findViewById(R.id.v_progress5);
		progressViews[5] = (View)findViewById(R.id.v_progress6);

		passwordFields[0] = (EditText)findViewById(R.id.et_password1);
		passwordFields[1] = (EditText)findViewById(R.id.et_password2);
		passwordFields[2] = (EditText)findViewById(R.id.et_password3);
		passwordFields[3] = (EditText)findViewById(R.id.et_password4);
		passwordFields[4] = (EditText)findViewById(R.id.et_password5);
		passwordFields[5] = (EditText)findViewById(R.id.et_password6);

		// Highlights only the first progress cell before any input.
		updateProgress(0);

		{
			// Runs once because `MODE_ONE` is 1. The tag records the slot index on each view.
			for (int i = 0; i < MODE_ONE; i++)
			{
				// SPECIFY INPUT FIELD.
				secureInputs[i] = (EditText)findViewById(inputLayoutIds[i]).findViewById(R.id.editTextSecure);
				secureInputs[i].setOnTouchListener(this);
				secureInputs[i].setTag(i);

				keyScrolls[i] = (ViewGroup)findViewById(inputLayoutIds[i]).findViewById(R.id.keyscroll);
				keyScrolls[i].setTag(i);

				keyLayouts[i] = (ViewGroup)findViewById(inputLayoutIds[i]).findViewById(R.id.keylayout);
				keyLayouts[i].setOnTouchListener(this);
				keyLayouts[i].setTag(i);

				// set up the secure keypad for this input field
				initTransKey(0, 4, 4, "", "", 6, "", 5, true, (FrameLayout)findViewById(R.id.keypadContainer),
					(EditText)findViewById(inputLayoutIds[i]).findViewById(R.id.editTextSecure),
					(HorizontalScrollView)findViewById(inputLayoutIds[i]).findViewById(R.id.keyscroll),
					(LinearLayout)findViewById(inputLayoutIds[i]).findViewById(R.id.keylayout), null,
					(RelativeLayout)findViewById(R.id.keypadBallon), null, false);
			}
		}

		// Draws step 0 and disables the change button until six digits arrive.
		setStep(0);

		// Types 1 and 3 start a TransKey fragment (argument 1), and the keypad opens only once
		// `onActivityResult` returns OK. Other types reuse the intent value and open the keypad at
		// once.
		if (Preference.getCustType(this) == 1 || Preference.getCustType(this) == 3)
		{
			SettingsFragment2.startTranskeyFragment(this, 1);
			isTrackedClass(getResources().getString(R.string.password_change));
		}
		else
		{
			newPassword = intentPassword;
			requestOverlayPermission();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK ends the screen, so no password entry happens without that
		// value.
		if (resultCode == Activity.RESULT_OK)
		{
			newPassword = data.getStringExtra(Contents.decodeString(""));
			requestOverlayPermission();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		if (viewId == R.id.btnBefore)
		{
			finish();
		}
		else if (viewId == R.id.btnChange)
		{
			// The pre-increment moves to the next step before redrawing. Clearing the keypad data
			// keeps the previous entry out of the next one.
			setStep(++currentStep);
			transKeys[0].ClearAllData();
		}
	}



	/**
	 * A negative step finishes the screen. Steps 0 and 1 redraw labels and clear the digits, and
	 * step 2 sends the request. Every path ends with the change button disabled, so only
	 * `handlePasswordInput` with six digits re-enables it.
	 */
	private void setStep(int step)
	{
		if (step < 0)
		{
			finish();
		}
		else if (step == 0)
		{
			labelPassword.setText(R.string.label_join_password_03);
			labelPasswordDesc.setVisibility(View.INVISIBLE);
			line1.setBackgroundColor(getResources().getColor(R.color.point));
			line2.setBackgroundColor(getResources().getColor(R.color.main_gray_89));
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			btnBefore.setVisibility(View.VISIBLE);
			btnChange.setVisibility(View.VISIBLE);
			btnChange.setText(getResources().getText(R.string.btn_next));

			for (int i = 0; i < 6; i++)
			{
				passwordFields[i].setText("");
			}
			updateProgress(0);
			isTrackedClass(getResources().getString(R.string.password_change_auth));
		}
		else if (step == 1)
		{
			labelPassword.setText(R.string.label_join_password_02);
			labelPasswordDesc.setVisibility(View.VISIBLE);
			line1.setBackgroundColor(getResources().getColor(R.color.point));
			line2.setBackgroundColor(getResources().getColor(R.color.point));
			tvStep2.setTextColor(getResources().getColor(R.color.point));
			arrow1.setVisibility(View.INVISIBLE);
			arrow2.setVisibility(View.INVISIBLE);

			btnBefore.setVisibility(View.VISIBLE);
			btnChange.setVisibility(View.VISIBLE);
			btnChange.setText(getResources().getText(R.string.btn_password_change));

			for (int i = 0; i < 6; i++)
			{
				passwordFields[i].setText("");
			}
			updateProgress(0);

			// Reopens the keypad for the confirmation entry. This works because `input` cleared
			// `keypadVisible` before advancing.
			requestOverlayPermission();
			isTrackedClass(getResources().getString(R.string.password_change_re_auth));
		}
		else if (step == 2)
		{
			// Sends the customer number, `newPassword`, the first entry and the confirmation. The
			// reply lands in `onSuccess` or `onError`.
			request(new MA12(networkProcessor, Preference.getCustNo(this), newPassword, stepPasswords[0], stepPasswords[1]));
		}
		btnChange.setTextColor(getResources().getColor(R.color.main_gray_89));
		btnChange.setEnabled(false);
	}

	/**
	 * Highlights exactly the cell at `index`. An index outside 0–5, such as -1 from `input` with
	 * zero digits, leaves all six gray.
	 */
	public void updateProgress(int index)
	{
		for (int i = 0; i < 6; i++)
		{
			if (index == i)
			{
				progressViews[i].setBackgroundColor(getResources().getColor(R.color.point));
			}
			else
			{
				progressViews[i].setBackgroundColor(getResources().getColor(R.color.main_gray_89));
			}
		}
	}

	/**
	 * Creates the controller for slot `i` only once. It then routes touches on the six digit
	 * fields here, tagged by position, and binds the keypad to the given views with a fixed value
	 * of 20. Any exception shows a notice whose button finishes the activity.
	 */
	public void initTransKey(final int i, final int keypadType, final int inputType, final String device_id, final String user_agent, final int input_max_length, final String transkeyUuid, final int key_count, final boolean reArrangeKeypad, final FrameLayout keypadBody,
			final EditText secureInput, final HorizontalScrollView keyScroll, final LinearLayout keyLayout, final ImageButton keypadClose, final RelativeLayout keypadBalloon, final ImageView hideQwerty, final boolean isNumSecurity)
	{
		try
		{
			if (transKeys[i] == null) transKeys[i] = new TransKeyCtrl(this);
			for (int j = 0; j < 6; j++)
			{
				passwordFields[j].setOnTouchListener(this);
				passwordFields[j].setTag(j);
			}
			Intent intent = TransKeyIntents.createTransKeyIntent(this, keypadType, inputType, device_id, user_agent, input_max_length, transkeyUuid, key_count, 20, isNumSecurity);
			transKeys[i].init(intent, keypadBody, secureInput, keyScroll, keyLayout, keypadClose, keypadBalloon, hideQwerty);
			transKeys[i].setReArrangeKeapad(reArrangeKeypad);
			transKeys[i].setTransKeyListener(this);
			transKeys[i].setTransKeyListenerEx(this);
		}
		catch (Exception e)
		{
			HDialog.showNotice(this, R.string.dialog_desc_init_transkey, new HDialog.OnHDialogClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	/**
	 * Clears keypad data and redraws the current step, which empties the digits and disables the
	 * button. It then marks the keypad hidden and shows it again with `limitCnt`. Passing length 0
	 * to `handlePasswordInput` stores nothing.
	 */
	public void resetInput(int transkeyIdx, int limitCnt)
	{
		transKeys[0].ClearAllData();
		setStep(currentStep);
		handlePasswordInput(currentStep, "", "", 0);
		keypadVisible = false;

		transKeys[0].showKeypad(limitCnt);
	}

	/**
	 * Only a press-down opens the keypad, and the touch is consumed only when the keypad was
	 * actually opened.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				return requestOverlayPermission();
			}
		}

		return false;
	}

	/**
	 * The first call does a full `resetInput` and shows the keypad; later calls just unhide the
	 * container. It returns true only if the keypad was hidden, so a second touch while it is open
	 * returns false.
	 */
	public boolean requestOverlayPermission()
	{
		if (!keypadVisible)
		{
			if (!keypadShown)
			{
				final int transkeyIdx = 0;
				secureInputs[transkeyIdx].requestFocus();
				resetInput(transkeyIdx, 4);
				keypadShown = true;
				
				for (int i = 0; i < 6; i++)
				{
					passwordFields[i].setText("");
				}
			}
			else
			{
				findViewById(R.id.keypadContainer).setVisibility(View.VISIBLE);
			}
			
			keypadVisible = true;
			return true;
		}
		return false;
	}

	/**
	 * Shorter input changes nothing. Six or more digits store the encrypted value for the current
	 * step and enable the button.
	 */
	private void handlePasswordInput(final int stepId, String trankeyN, String trankeyP, int length)
	{
		if (length >= 6)
		{
			stepPasswords[currentStep] = trankeyP;

			btnChange.setEnabled(true);
			btnChange.setTextColor(getResources().getColor(R.color.point));
		}
	}

	/**
	 * After a cancel, the keypad is marked hidden so the next touch reopens it with an empty
	 * buffer.
	 */
	@Override
	public void cancel(Intent intent)
	{
		transKeys[0].ClearAllData();
		handlePasswordInput(currentStep, "", "", 0);
		keypadVisible = false;
	}

	@Override
	public void done(Intent intent)
	{
		if (intent == null) return;

		String trankeyP = intent.getStringExtra(Contents.decodeString(""));
		int iShield = intent.getIntExtra(Contents.decodeString(""), 0);

		// Fewer than six digits reports as incomplete: the keypad is reset and shown again instead
		// of storing the value.
		if (iShield < 6)
		{
			resetInput(currentStep, 4);
			return;
		}

		handlePasswordInput(currentStep, "", trankeyP, iShield);
	}

	/**
	 * Mirrors the typed length into the six fields. For example, length 4 fills fields 0–3 with a
	 * decoded mask string, clears 4–5 and highlights cell 3.
	 */
	@Override
	public void input(int counts)
	{
		int length = transKeys[0].getInputLength();

		for (int i = 0; i < length; i++)
		{
			passwordFields[i].setText(Contents.decodeString(""));
		}

		for (int i = length; i < 6; i++)
		{
			passwordFields[i].setText("");
		}

		updateProgress(length-1);

		// On the sixth digit it closes the keypad and advances. Going 0→1 reopens the keypad for
		// confirmation, and 1→2 sends the request.
		if (transKeys[0].getInputLength() >= 6)
		{
			transKeys[0].finishTransKey(true);
			keypadVisible = false;

			setStep(++currentStep);
			transKeys[0].ClearAllData();
		}
	}

	@Override
	public void onSuccess(IProtocol protocol)
	{
		super.onSuccess(protocol);

		if (protocol instanceof MA12)
		{
			HDialog.showNotice(this, R.string.dialog_desc_payment_password_change_success, new HDialog.OnHDialogClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	@Override
	public void onError(IProtocol prot, MCardException e)
	{
		super.onError(prot, e);
		// Any failure restarts from the first entry. The stored step passwords are overwritten as
		// the user types again.
		currentStep = 0;
		setStep(currentStep);
	}

	/**
	 * GA 기록 방법
	 */
	private void isTrackedClass(String pageName)
	{
		// Sends the page name with three empty values to `GAManager`.
		GAManager.getInstance(this).sendDataLogin(pageName, "", "", "");
	}
}
