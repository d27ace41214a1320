package com.ellazo.android.fido.rp.api;

import android.app.Activity;
import android.content.Intent;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.client.FIDOClientActivity;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import java.util.Hashtable;

/**
 * What the three RP entry points share: the calling activity, the app's callback, the FIDO
 * server addresses and the network settings. An operation runs in FIDOClientActivity and reports
 * through the entry point's static mOperationCallback.
 */
abstract class KICAOperation {
	final Activity activity;
	final KICACallback callback;
	/** Where the UAF request is fetched (GetUAFRequest). */
	final String serverUrl;
	/** Where the UAF response is sent. */
	final String responseUrl;
	/**
	 * Both time-outs default to 10000 ms (ten seconds). start copies them into the intent, so
	 * setNetworkTimeout must come before start to take effect.
	 */
	private int connectTimeout = 10000;
	private int readTimeout = 10000;

	KICAOperation(Activity activity, KICACallback callback, String serverUrl, String responseUrl) {
		this.activity = activity;
		this.callback = callback;
		this.serverUrl = serverUrl;
		this.responseUrl = responseUrl;
	}

	/** Connect and read time-outs of the FIDO server calls, in milliseconds. */
	public void setNetworkTimeout(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * This sets a static flag of ASMActivity, so it affects every operation started afterwards,
	 * not only this one.
	 */
	public void setVerifyFullScreenMode(boolean fullScreen) {
		ASMActivity.isFullScreenVerify = fullScreen;
	}

	/**
	 * True when the OS is supported, the model is not blocked and a fingerprint is enrolled.
	 */
	public boolean isAvailableFIDO() throws KICARPException {
		// The OS and block checks run first and short-circuit. Only error code 3007 from
		// isAvailableAuth counts as available.
		return RPCommonUtil.isSupportedOS() && !RPCommonUtil.isBlockedDevice()
				&& RPCommonUtil.isAvailableAuth(activity).getErrorCode() == 3007;
	}

	/**
	 * Everything reaches FIDOClientActivity through intent extras. The entry point sets its static
	 * mOperationCallback before calling this, because the activity reports there.
	 */
	final void start(int operation, Hashtable<String, String> params) {
		Intent intent = new Intent(activity, FIDOClientActivity.class);
		intent.putExtra(FIDOClientActivity.EXTRA_OPERATION, operation);
		intent.putExtra(FIDOClientActivity.EXTRA_PARAMS, params);
		intent.putExtra(FIDOClientActivity.EXTRA_SERVER_URL, serverUrl);
		intent.putExtra(FIDOClientActivity.EXTRA_RESPONSE_URL, responseUrl);
		intent.putExtra(FIDOClientActivity.EXTRA_CONNECT_TIMEOUT, connectTimeout);
		intent.putExtra(FIDOClientActivity.EXTRA_READ_TIMEOUT, readTimeout);
		activity.startActivity(intent);
		// Passing zero for both animations shows the client activity without a transition.
		activity.overridePendingTransition(0, 0);
	}
}
