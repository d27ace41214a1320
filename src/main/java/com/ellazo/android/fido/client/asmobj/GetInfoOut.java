package com.ellazo.android.fido.client.asmobj;

import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;

/** GetInfoOut as the client reads it. */
public class GetInfoOut {
	/**
	 * Kept capitalised: with Gson's default naming, the field name is the JSON key.
	 */
	private AuthenticatorInfo[] Authenticators;

	public AuthenticatorInfo[] getAuthenticators() { return Authenticators; }
}
