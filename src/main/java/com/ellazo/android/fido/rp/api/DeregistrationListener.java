/*
 * Relays FIDO client events for a deregistration. The session id is kept as the owner's
 * deregistrationId, and each result is passed unchanged to its callback tagged with code 179.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FidoClientListener;

final class DeregistrationListener implements FidoClientListener {
	private KICADeregistration deregistration;

	DeregistrationListener(KICADeregistration deregistration) {
		this.deregistration = deregistration;
	}
	
	@Override
	public final void setSessionId(String session) {
		this.deregistration.deregistrationId = session;
	}

	@Override
	public final void onResult(boolean responseSentToServer, KICAResult result) 
	{
		this.deregistration.callback.onFIDOResult(
			179, responseSentToServer, result);
	}

}
