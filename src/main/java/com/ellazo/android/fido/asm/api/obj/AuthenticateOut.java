package com.ellazo.android.fido.asm.api.obj;

/** AuthenticateOut dictionary of the ASM API: the Base64URL assertion and its scheme. */
public class AuthenticateOut {
	private String assertion;
	/**
	 * The scheme the assertion is encoded in; a reader parses the assertion by it.
	 */
	private String assertionScheme;

	public String getAssertion() { return assertion; }
	public void setAssertion(String assertion) { this.assertion = assertion; }
	public String getAssertionScheme() { return assertionScheme; }
	public void setAssertionScheme(String assertionScheme) { this.assertionScheme = assertionScheme; }
}
