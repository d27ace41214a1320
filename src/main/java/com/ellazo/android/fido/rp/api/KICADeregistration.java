package com.ellazo.android.fido.rp.api;

import android.app.Activity;

import com.ellazo.android.fido.client.FIDOClientActivity;
import com.ellazo.android.fido.client.FidoClientListener;

import java.util.Hashtable;

/**
 * Deregisters the authenticator's keys the FIDO server names; the result reaches the callback
 * with code 179.
 */
public class KICADeregistration extends KICAOperation {
	/** The deregistration running now; the client stages report to it. */
	public static KICADeregistration mOperationCallback;

	/** The server's confirm key of the last deregistration. */
	String deregistrationId;
	/**
	 * Both client-stage methods below forward to this listener, which is built with this
	 * operation.
	 */
	private final FidoClientListener listener = new DeregistrationListener(this);

	public KICADeregistration(Activity activity, KICACallback callback, String serverUrl) {
		// No response URL is given, so start puts null into EXTRA_RESPONSE_URL for a
		// deregistration.
		super(activity, callback, serverUrl, null);
	}

	public void doDeregistration(Hashtable<String, String> params) {
		// Set before the client activity starts so its stages can report here. The field is
		// static, so only the latest deregistration receives them.
		mOperationCallback = this;
		start(FIDOClientActivity.OP_DEREGISTRATION, params);
	}

	/** The data the app posts to its own server to confirm the deregistration. */
	public String getPostData() {
		return deregistrationId;
	}

	/** The server hands a confirm key (X-DEREG-ConfirmKey) with the deregistration request. */
	public void getConfirmKey(String key) {
		// The key takes the same listener route, setSessionId, that the other operations use for
		// post data.
		listener.setSessionId(key);
	}

	public void onDeregistrationResult(boolean success, KICAResult result) {
		listener.onResult(success, result);
	}
}
