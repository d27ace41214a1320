/*
 * Records on the owning KICAAuthentication whether an authenticator exists and reports to its
 * callback with code 193. Error code 0 sets registered to true and 1404 sets it to false. Both
 * cases are reported as a success result.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FidoClientListener;

final class AuthStateListener implements FidoClientListener {
	private KICAAuthentication authentication;

	AuthStateListener(KICAAuthentication authentication) {
		this.authentication = authentication;
	}

	@Override
	public final void setSessionId(String session) {}
	
	@Override
	public final void onResult(boolean responseSentToServer, KICAResult result) 
	{
		if(result.getErrorCode() == 0) {
			// Authenticator exists on device.
			authentication.registered = true;
			result = new KICAResult(0, "성공");
		} else if(result.getErrorCode() == 1404) {
			// Authenticator does not exist.
			authentication.registered = false;
			result = new KICAResult(0, "성공");
		} else {
			// Any other error keeps its original result but is reported as not sent to the server.
			responseSentToServer = false;
		}
		authentication.callback.onFIDOResult(
			193, responseSentToServer, result);
	}
}
