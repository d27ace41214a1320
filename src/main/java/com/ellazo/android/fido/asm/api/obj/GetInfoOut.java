package com.ellazo.android.fido.asm.api.obj;

/** GetInfoOut dictionary of the ASM API. */
public class GetInfoOut {
	/**
	 * The capital A is the key written to the JSON; renaming the field changes the output.
	 */
	private AuthenticatorInfo[] Authenticators;

	public void setAuthenticators(AuthenticatorInfo[] authenticators) { this.Authenticators = authenticators; }
}
