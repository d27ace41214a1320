package com.ellazo.android.fido.uaf.auth.common;

/**
 * Failure of the authenticator side: TLV coding, crypto or key store work.
 */
public class AuthException extends Exception {
	public AuthException() {
		super();
	}

	/**
	 * Crypto failures pass in the JCA exception's message, which may be null.
	 */
	public AuthException(String message) {
		super(message);
	}
}
