package com.ellazo.android.fido.client;

import com.ellazo.android.fido.rp.api.KICAResult;

/** Receives an operation's server post data and its final result. */
public interface FidoClientListener {
	void setSessionId(String session);

	/**
	 * A result error code of 0 means success, as elsewhere in the clients.
	 */
	void onResult(boolean responseSentToServer, KICAResult result);
}
