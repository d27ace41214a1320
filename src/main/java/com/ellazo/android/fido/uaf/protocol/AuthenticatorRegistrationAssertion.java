package com.ellazo.android.fido.uaf.protocol;

/** AuthenticatorRegistrationAssertion dictionary: the Base64URL assertion and its scheme. */
public class AuthenticatorRegistrationAssertion {
	/**
	 * Gson writes both fields under these names and leaves out any that are unset.
	 */
	private String assertionScheme;
	private String assertion;

	public void setAssertionScheme(String assertionScheme) { this.assertionScheme = assertionScheme; }
	public void setAssertion(String assertion) { this.assertion = assertion; }
}
