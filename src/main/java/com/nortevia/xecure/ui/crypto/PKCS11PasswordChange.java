/*
 * Changes the software-token password. The current password is first confirmed by a PKCS#11 login
 * through CoreWrapper; the new one must pass XUtil.checkPasswordFormat and match its confirmation
 * field, and only then is changeSoftwareTokenPIN called. Input errors appear as the description
 * text of the XTopView, not in dialogs. As in the plain password screen, a token that is already
 * locked leads to an offer to reinitialize it, and the third wrong current password locks it.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ai.mcard.TransKeyIntents;
import com.talnolix.mcard.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XUtil;

public class PKCS11PasswordChange extends Activity {

	public final static int	mPKCS11PasswordChangeID	= 100000;

	/**
	 * Counts only rejected current passwords; empty fields and format or confirmation errors never
	 * add to it.
	 */
	private int				passwordTryCount		= 0;

	@Override
	public void onCreate (Bundle savedInstanceState) {

		super.onCreate (savedInstanceState);

		setContentView (R.layout.pkcs11_change_password);

		Button okButton = (Button)findViewById (R.id.top_right_button);

		okButton.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick (View v) {

				onOKButtonClick (v);
			}
		});

		final PKCS11PasswordChange activity = this;

		XCoreUtil util = XCoreUtil.getInstance ();

		// With a locked PIN, OK reinitializes the token and keeps the form open; cancel closes it
		// with RESULT_CANCELED.
		if (util.isSoftwareTokenPINLocked ()) {

			new AlertDialog.Builder (this).setTitle (R.string.xecure_smart_cert_mgr_confirm_caution).setPositiveButton (R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener () {

				@Override
				public void onClick (DialogInterface dialog, int which) {

					String alertMsg = "";

					XCoreUtil util = XCoreUtil.getInstance ();

					if (util.initSoftwareToken () == 0)
						alertMsg = getString (R.string.pkcs11_initialized);
					else
						alertMsg = getString (R.string.pkcs11_init_failed);

					new AlertDialog.Builder (activity).setTitle (R.string.xecure_smart_cert_mgr_confirm_caution)
									.setPositiveButton (R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener () {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).setMessage (alertMsg).show ();
				}
			})
			.setNegativeButton(R.string.xecure_smart_cert_mgr_confirm_cancel, new DialogInterface.OnClickListener () {

				@Override
				public void onClick (DialogInterface dialog, int which) {

					PKCS11PasswordChange.this.setResult (Activity.RESULT_CANCELED);
					PKCS11PasswordChange.this.finish ();
				}
			})
			.setMessage (getString (R.string.pkcs11_token_is_locked)).show ();
		}
	}

	private void onOKButtonClick (View v) {

		XTopView topView = (XTopView)findViewById (R.id.top_view);

		TextView passwordView = (TextView)findViewById(R.id.password_edittext);

		String password = passwordView.getText ().toString ();

		// An empty current password only shows a message; it does not count as a try.
		if (password.length () > 0) {

			// The new-password fields are read only after the current password has been accepted,
			// so validation errors on them never show up before a login.
			if (CoreWrapper.loginPKCS11 (TransKeyIntents.decodeXorString(""), password) == 0) {

				TextView newPasswordView = (TextView)findViewById (R.id.new_password_edittext);

				TextView newPasswordConfirmView = (TextView)findViewById (R.id.new_password_confirm_edittext);

				String newPassword = newPasswordView.getText ().toString ();

				String newPasswordConfirm = newPasswordConfirmView.getText ().toString ();

				if (newPassword.length () == 0) {

					topView.setDescription (getString (R.string.plugin_input_nothing));

					return;
				}

				// A result of 1 means a length error and 2 a syntax error; any other value falls
				// through to the confirmation check.
				int passwordFormat = XUtil.checkPasswordFormat (newPassword);

				if (passwordFormat == 1) {

					topView.setDescription (getString (R.string.password_length_error));

					return;
				}

				if (passwordFormat == 2) {

					topView.setDescription (getString (R.string.password_syntax_error));

					return;
				}

				// 패스워드 확인
				if (!newPassword.equals (newPasswordConfirm)) {

					topView.setDescription (getString (R.string.incorrect_confirm_password));

					return;
				}
				
				// Success sets RESULT_OK and failure sets result code 2; in both cases the restart
				// dialog is shown, and the activity closes only when its button is pressed.
				if (CoreWrapper.changeSoftwareTokenPIN (password, newPassword) == 0)
					PKCS11PasswordChange.this.setResult (Activity.RESULT_OK);
				else
					PKCS11PasswordChange.this.setResult (2);

				new AlertDialog.Builder(this).setMessage(R.string.restart_program).setPositiveButton(getString(R.string.xecure_smart_cert_mgr_confirm_ok),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface d, int  which){
						PKCS11PasswordChange.this.finish();
					}
				}).show(); 

			} else {

				// The third rejected current password (count 2 to 3) locks the PIN before the
				// dialog, and the activity then closes with RESULT_CANCELED.
				if (++passwordTryCount == 3) {

					XCoreUtil.getInstance().lockSoftwareTokenPIN();

					new AlertDialog.Builder(this).setTitle(R.string.xecure_smart_cert_mgr_confirm_caution).setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							PKCS11PasswordChange.this.setResult(Activity.RESULT_CANCELED);

							PKCS11PasswordChange.this.finish();
						}
					}).setMessage(R.string.pkcs11_will_be_locked).show();

				} else {

					topView.setDescription (getString (R.string.pkcs11_incorrect_password));

					// Only the current-password field is cleared; the new-password fields keep
					// their text for the next try.
					passwordView.setText ("");
				}
			}

		} else {

			topView.setDescription (getString (R.string.plugin_input_nothing));
		}
	}
}
