/*
 * Runs one fingerprint check and then the authenticator command, returning a single result bundle
 * to the caller. onCreate reads the operation, the command and the key alias, builds a minimal
 * screen, checks that a finger is enrolled and, for signing, fetches the key-store cipher before
 * it starts listening. A match starts runCommand on a worker thread, which posts its result back
 * to the UI thread. The cancel button, the back key, sensor errors and the worker all end in
 * answer, which keeps only the first result and closes the activity.
 */
package com.ellazo.android.fido.authenticator.local;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.AuthSignProcessor;
import com.ellazo.android.fido.asm.LocalKeyHelper;
import com.ellazo.android.fido.asm.RegistrationProcessor;
import com.ellazo.android.fido.asm.SignCmd;
import com.ellazo.android.fido.asm.UserVerificationTokenIssuer;
import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper;

import javax.crypto.Cipher;

/**
 * The local authenticator's user verification: asks for a finger, then runs the ASM's command
 * (opType 0 register, 1 sign) with a freshly issued user verification token. The result goes back
 * in the bundle "bundle_uvresult": userverification, uvtoken and bundle_respTLV on success, or one
 * of the failure flags (usercancel, notMatchFinger, notRegiFinger, KeyStoreError, internalerror).
 * For signing, the registration's local key must still be valid (LocalKeyHelper).
 */
@SuppressWarnings("deprecation")
public class NormalVerificationActivity extends Activity {
	private int opType;
	private byte[] cmdTLV;
	private TextView status;
	private final CancellationSignal cancel = new CancellationSignal();
	/**
	 * Set by the first answer; later calls return at once, including sensor errors that arrive
	 * after the activity has cancelled listening itself.
	 */
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		opType = getIntent().getIntExtra("opType", 0);
		Bundle req = getIntent().getBundleExtra("reqBundle");
		// cmdTLV stays null when no reqBundle is passed.
		cmdTLV = req == null ? null : req.getByteArray(ASMActivity.BUN_CMD_TLV);
		String alias = getIntent().getStringExtra("alias");
		// The alias is used only for signing, to find the local key; it defaults to this app's
		// package name.
		if (alias == null)
			alias = getApplicationContext().getPackageName();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		status = new TextView(this);
		status.setText("지문을 인식해 주세요.");
		Button cancelButton = new Button(this);
		cancelButton.setText("취소");
		cancelButton.setOnClickListener(v -> fail("usercancel"));
		layout.addView(status);
		layout.addView(cancelButton);
		setContentView(layout);

		Authenticate_Wrapper wrapper = new Authenticate_Wrapper(this, new FingerCallback());
		wrapper.setUserVerificationType(Authenticate_Wrapper.TYPE_FINGERPRINT);
		int state = wrapper.checkAuthState();
		if (state == Authenticate_Wrapper.STATE_NOT_ENROLLED) {
			fail("notRegiFinger");
			return;
		}
		// STATE_NOT_SUPPORTED, where there is no sensor or verification is not by fingerprint, is
		// reported as internalerror.
		if (state != Authenticate_Wrapper.STATE_ENROLLED) {
			fail("internalerror");
			return;
		}
		Cipher cipher = null;
		// Only signing ties the match to a key-store cipher; registration listens without a
		// CryptoObject.
		if (opType == 1) {
			cipher = new LocalKeyHelper(this).getCipher(alias);
			if (cipher == null) {
				fail("KeyStoreError");
				return;
			}
		}
		// The cancel signal is shared with answer, which stops the sensor once a result is sent.
		wrapper.authenticate(cipher, cancel);
	}

	@Override
	public void onBackPressed() {
		fail("usercancel");
	}

	private final class FingerCallback extends FingerprintManager.AuthenticationCallback {
		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			status.setText("인증 중입니다.");
			// The processors run off the main thread; runCommand posts its result back to the UI
			// thread.
			new Thread(NormalVerificationActivity.this::runCommand).start();
		}

		@Override
		public void onAuthenticationFailed() {
			// A mismatch is not final: the sensor keeps listening, so no result is sent here.
			status.setText("지문이 일치하지 않습니다. 다시 시도해 주세요.");
		}

		@Override
		public void onAuthenticationError(int errorCode, CharSequence errString) {
			// Lockout, whether timed or permanent, is reported as notMatchFinger.
			if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
					|| errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT)
				fail("notMatchFinger");
			else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
					|| errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED)
				fail("usercancel");
			else
				fail("internalerror");
		}
	}

	/** Off the main thread: the token, then the authenticator command with it. */
	private void runCommand() {
		Bundle result = new Bundle();
		// The token is issued before the try so that a null token can be turned into an
		// internalerror by the throw below.
		byte[] token = UserVerificationTokenIssuer.issueUserVerificationToken(this);
		try {
			if (token == null)
				throw new IllegalStateException("no user verification token");
			byte[] respTLV;
			if (opType == 0) {
				// Registration passes cmdTLV unchanged; the token only goes back in the result.
				respTLV = new RegistrationProcessor().processRegistration(this, cmdTLV);
			} else {
				SignCmd signCmd = SignCmd.parse(cmdTLV);
				// The sign command is parsed, the token is set in it, and it is encoded again
				// before it is processed.
				signCmd.setUserVerifyToken(token);
				respTLV = new AuthSignProcessor().processSignCommand(this, signCmd.encode(), false);
			}
			result.putBoolean("userverification", true);
			result.putByteArray("uvtoken", token);
			result.putByteArray("bundle_respTLV", respTLV);
		} catch (Exception e) {
			// Only an exception whose message is exactly "ErrorKeyStore" maps to KeyStoreError;
			// every other failure, including a missing token, maps to internalerror.
			result.putBoolean("ErrorKeyStore".equals(e.getMessage()) ? "KeyStoreError" : "internalerror", true);
		}
		runOnUiThread(() -> answer(result));
	}

	private void fail(String flag) {
		Bundle result = new Bundle();
		result.putBoolean(flag, true);
		answer(result);
	}

	private void answer(Bundle result) {
		if (answered)
			return;
		answered = true;
		cancel.cancel();
		Intent data = new Intent();
		data.putExtra("bundle_uvresult", result);
		// Failures also return RESULT_OK; the caller tells outcomes apart by the flags in
		// bundle_uvresult.
		setResult(RESULT_OK, data);
		finish();
		// A zero animation pair closes the activity without a transition.
		overridePendingTransition(0, 0);
	}
}
