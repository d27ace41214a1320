/*
 * Asks for the software-token password and logs in to the PKCS#11 token, reporting the outcome
 * through setResult, or through a BlockerActivityResult when the launching intent carries a
 * blocker extra. onCreate wires the two buttons, takes an optional CallBack out of
 * ActivityData.parameters and, if the token PIN is already locked, offers to reinitialize the
 * token. onOKButtonClick checks the format and the login; success runs the callback before
 * finishing, and the third failure locks the PIN. finish is overridden so that an attached blocker
 * is released whenever the activity closes itself.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.CallBack;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XUtil;

public class PKCS11Password extends Activity {

	public final static int	mPKCS11Pas_swor_dID	= 90000;
	/**
	 * Result code set when the user declines to reinitialize a locked token, or after
	 * acknowledging the lock that the third wrong password triggers.
	 */
	public final static int	RESULT_TOKEN_LOCKED	= 100;

	/**
	 * Counts failed OK presses in this instance only; it is never reset, so it starts again at 0
	 * whenever the activity is recreated.
	 */
	private int				passwordTryCount	= 0;
	/**
	 * Optional action handed over through ActivityData.parameters; it runs only after a successful
	 * login, and before the result is set.
	 */
	private CallBack		mCallBack			= null;
	/**
	 * Non-null only when the blocker extra is present; it then receives the OK and cancel results
	 * in place of setResult, and finish releases it.
	 */
	private BlockerActivityResult mBlockerParam = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView (R.layout.pkcs11_password);

		Button okButton = (Button)findViewById(R.id.input_password_ok_btn);
		Button cancelButton = (Button)findViewById(R.id.input_password_cancel_btn);

		okButton.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick (View v) {

				onOKButtonClick (v);
			}
		});

		cancelButton.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick (View v) {

				if (mBlockerParam == null)
					PKCS11Password.this.setResult (Activity.RESULT_CANCELED);
				else
					mBlockerParam.setBlockerResult (Activity.RESULT_CANCELED);

				finish ();
			}
		});

		Intent intent = getIntent();

		// The callback is looked up by the code carried in the intent and then removed, so the
		// shared map does not keep it after the handover.
		String callDataCode = intent.getStringExtra(WebAppInterface.decodeString(""));
		if (callDataCode != null)
		{
			mCallBack = (CallBack)ActivityData.parameters.get(callDataCode);
			ActivityData.parameters.remove(callDataCode);
		}

		// BLOCKER 파라미터가 전달된 경우에만 사용한다
		if (intent.getStringExtra(Intents.decodeString("")) != null)
		{
			mBlockerParam = BlockerActivityUtil.getParam(this, intent);
		}

		final PKCS11Password activity = this;

		XCoreUtil util = XCoreUtil.getInstance ();

		// With a locked PIN, OK reinitializes the token and leaves this screen open for entry;
		// cancel closes it with RESULT_TOKEN_LOCKED.
		if (util.isSoftwareTokenPINLocked ()) {

			new AlertDialog.Builder (this).setTitle (R.string.xecure_smart_cert_mgr_confirm_caution).setPositiveButton (R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener () {

						@Override
						public void onClick (DialogInterface dialog, int which) {

							String alertMsg = "";

							XCoreUtil util = XCoreUtil.getInstance ();

							// initSoftwareToken returning 0 counts as success; any other value is
							// reported as a failed initialization.
							if (util.initSoftwareToken () == 0)
								alertMsg = getString (R.string.pkcs11_initialized);
							else
								alertMsg = getString (R.string.pkcs11_init_failed);
							
							new AlertDialog.Builder(activity)
							.setTitle (R.string.xecure_smart_cert_mgr_confirm_caution)
							.setPositiveButton (R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener () {	
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setMessage (alertMsg)
							.show ();
						}
					})
					.setNegativeButton (R.string.xecure_smart_cert_mgr_confirm_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PKCS11Password.this.setResult (RESULT_TOKEN_LOCKED);

							PKCS11Password.this.finish();
						}
					})
					.setMessage (getString (R.string.pkcs11_token_is_locked)).show ();
		}
	}

	@Override
	public void finish() {

		// The blocker is released before super.finish, so the result set on mBlockerParam is in
		// place when it is handed back.
		if (mBlockerParam != null)
			BlockerActivityUtil.finishBlockerActivity(mBlockerParam);

		super.finish();
	}

	private void onOKButtonClick (View v) {

		TextView tv = (TextView)findViewById (R.id.input_password_edittext);

		String password = tv.getText ().toString ();

		// An empty field is ignored without a message and without counting as a try.
		if (password.length () > 0) {

			// Thanks to short-circuit evaluation, a bad format skips the login entirely but still
			// lands in the failure branch and counts toward the three tries.
			if (XUtil.checkPasswordFormat (password) == 0
							&& XCoreUtil.getInstance ().loginPKCS11 (WebAppInterface.decodeString(""), password) == 0) {

				if (mCallBack != null)
					mCallBack.onCallBack ();

				if (mBlockerParam == null)
					PKCS11Password.this.setResult (Activity.RESULT_OK);
				else
					mBlockerParam.setBlockerResult (Activity.RESULT_OK);

				finish ();

			} else {

				// A canceled result is recorded first, so leaving after a wrong password reports
				// cancellation.
				if (mBlockerParam == null)
					PKCS11Password.this.setResult (Activity.RESULT_CANCELED);
				else
					mBlockerParam.setBlockerResult (Activity.RESULT_CANCELED);

				// Pre-increment: the third failure raises the count from 2 to 3 and locks the PIN
				// at once, before the dialog appears, so the lock holds however the dialog is
				// dismissed.
				if (++passwordTryCount == 3) {
					XCoreUtil.getInstance().lockSoftwareTokenPIN();

					new AlertDialog.Builder (this).setTitle (R.string.xecure_smart_cert_mgr_confirm_caution).setPositiveButton (R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener () {

								@Override
								public void onClick (DialogInterface dialog, int which) {

									PKCS11Password.this.setResult (RESULT_TOKEN_LOCKED);

									PKCS11Password.this.finish ();
								}
							}).setMessage (R.string.pkcs11_will_be_locked).show ();

				} else {

					new AlertDialog.Builder (this).setTitle (R.string.xecure_smart_cert_mgr_confirm_caution) 
					.setPositiveButton (R.string.xecure_smart_cert_mgr_confirm_ok, 
							new DialogInterface.OnClickListener () {
						@Override
						public void onClick (DialogInterface dialog, int which) {

							// Only the password field is cleared after the message; the screen
							// stays open for another try.
							TextView tv = (TextView)findViewById (R.id.input_password_edittext);

							tv.setText ("");
						}
						})
						.setMessage (getString (R.string.pkcs11_incorrect_password)).show ();
					}
			}
		}
	}
}
