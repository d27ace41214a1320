package com.ellazo.android.fido.rp.api;

import android.app.Activity;

import com.ellazo.android.fido.client.FIDOClientActivity;
import com.ellazo.android.fido.client.FidoClientListener;

import java.util.Hashtable;

/**
 * Registers the device's fingerprint authenticator with the FIDO server; the result reaches the
 * callback with code 177.
 */
public class KICARegistration extends KICAOperation {
	/** The registration running now; the client stages report to it. */
	public static KICARegistration mOperationCallback;

	/** The server's post data of the last successful registration. */
	String registrationId;
	/**
	 * Both client-stage methods below forward to this listener, which is built with this
	 * operation.
	 */
	private final FidoClientListener listener = new RegistrationListener(this);

	public KICARegistration(Activity activity, KICACallback callback, String serverUrl, String responseUrl) {
		super(activity, callback, serverUrl, responseUrl);
	}

	/** Starts a registration; params go to the server as the RP context. */
	public void doRegistration(Hashtable<String, String> params) {
		// Set before start so the client stages find this registration. A second doRegistration
		// replaces the first as the static target.
		mOperationCallback = this;
		start(FIDOClientActivity.OP_REGISTRATION, params);
	}

	/** The data the app posts to its own server to confirm the registration. */
	public String getPostData() {
		return registrationId;
	}

	/**
	 * Called by a client stage with the server's post data. The data is handed on to the listener.
	 */
	public void onUAFRegistrationRequestAndBindingResult(String postData) {
		listener.setSessionId(postData);
	}

	public void onRegistrationResult(boolean success, KICAResult result) {
		listener.onResult(success, result);
	}
}
