/*
 * Relays FIDO client events for an authentication. The session id is stored on the owning
 * KICAAuthentication, and each result is forwarded unchanged to its callback tagged with code 178.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FidoClientListener;

final class AuthenticationListener implements FidoClientListener {
	private KICAAuthentication authentication;

	AuthenticationListener(KICAAuthentication authentication) {
		this.authentication = authentication;
	}

	@Override
	public final void setSessionId(String session) {
		this.authentication.sessionId = session;
	}

	@Override
	public final void onResult(boolean responseSentToServer, KICAResult result) 
	{
		this.authentication.callback.onFIDOResult(
			178, responseSentToServer, result);
	}

}
