/*
 * Relays FIDO client events for a registration. The session id becomes the owner's registrationId,
 * and each result is forwarded unchanged to its callback tagged with code 177.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FidoClientListener;

final class RegistrationListener implements FidoClientListener {
	private KICARegistration registration;

	RegistrationListener(KICARegistration registration) {
		this.registration = registration;
	}

	@Override
	public final void setSessionId(String session) {
		this.registration.registrationId = session;
	}

	@Override
	public final void onResult(boolean responseSentToServer, KICAResult result) 
	{
		this.registration.callback.onFIDOResult(
			177, responseSentToServer, result);
	}

}
