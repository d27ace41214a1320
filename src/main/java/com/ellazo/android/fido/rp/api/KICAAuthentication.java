package com.ellazo.android.fido.rp.api;

import android.app.Activity;

import com.ellazo.android.fido.client.FIDOClientActivity;
import com.ellazo.android.fido.client.FidoClientListener;

import java.util.Hashtable;

/**
 * Authenticates the user with the registered fingerprint authenticator; the result reaches the
 * callback with code 178.
 */
public class KICAAuthentication extends KICAOperation {
	/** The authentication running now; the client stages report to it. */
	public static KICAAuthentication mOperationCallback;

	/** The server's post data of the last successful authentication. */
	String sessionId;
	/** Whether an authenticator is registered (set by the registration state check). */
	boolean registered;
	/**
	 * Both client-stage methods below forward to this listener, which is built with this
	 * operation.
	 */
	private final FidoClientListener listener = new AuthenticationListener(this);

	public KICAAuthentication(Activity activity, KICACallback callback, String serverUrl, String responseUrl) {
		super(activity, callback, serverUrl, responseUrl);
	}

	/** Starts an authentication; params go to the server as the RP context. */
	public void doAuthentication(Hashtable<String, String> params) {
		// Set before the client activity starts so its stages find this operation. The field is
		// static, so a later doAuthentication replaces it as the target.
		mOperationCallback = this;
		start(FIDOClientActivity.OP_AUTHENTICATION, params);
	}

	/** The data the app posts to its own server to confirm the authentication. */
	public String getPostData() {
		return sessionId;
	}

	/**
	 * Called by a client stage with the server's post data. The data is handed on to the listener.
	 */
	public void onUAFAuthenticationRequestAndBindingResult(String postData) {
		listener.setSessionId(postData);
	}

	public void onAuthenticationResult(boolean success, KICAResult result) {
		listener.onResult(success, result);
	}
}
