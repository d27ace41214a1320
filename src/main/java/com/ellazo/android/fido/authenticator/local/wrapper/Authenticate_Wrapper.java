package com.ellazo.android.fido.authenticator.local.wrapper;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import javax.crypto.Cipher;

/**
 * The device's user verification (the fingerprint sensor) for the local authenticator.
 */
@SuppressWarnings("deprecation")
public class Authenticate_Wrapper {
	/** User verification type of the fingerprint. */
	public static final int TYPE_FINGERPRINT = 101;
	public static final int STATE_ENROLLED = 201;
	public static final int STATE_NOT_ENROLLED = 202;
	public static final int STATE_NOT_SUPPORTED = 203;

	private final FingerprintManager fingerprints;
	private final FingerprintManager.AuthenticationCallback callback;
	private int userVerificationType = TYPE_FINGERPRINT;

	/** callback receives the results of authenticate; null when only the state is asked. */
	public Authenticate_Wrapper(Context context, FingerprintManager.AuthenticationCallback callback) {
		// Null where the fingerprint service is missing; checkAuthState then reports 203.
		this.fingerprints = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		this.callback = callback;
	}

	public void setUserVerificationType(int type) {
		this.userVerificationType = type;
	}

	/** 201 a finger is enrolled, 202 none is, 203 no fingerprint verification here. */
	public int checkAuthState() {
		// Any type other than fingerprint, a missing fingerprint service, or a device with no
		// sensor counts as not supported.
		if (userVerificationType != TYPE_FINGERPRINT || fingerprints == null || !fingerprints.isHardwareDetected())
			return STATE_NOT_SUPPORTED;
		return fingerprints.hasEnrolledFingerprints() ? STATE_ENROLLED : STATE_NOT_ENROLLED;
	}

	/** Waits for a finger; the cipher (may be null) is unlocked by a match. */
	public void authenticate(Cipher cipher, CancellationSignal cancel) {
		FingerprintManager.CryptoObject crypto = cipher == null ? null : new FingerprintManager.CryptoObject(cipher);
		// With a null handler, the callbacks run on the main looper. callback must not be null
		// here, unlike when only checkAuthState is used.
		fingerprints.authenticate(crypto, cancel, 0, callback, null);
	}
}
