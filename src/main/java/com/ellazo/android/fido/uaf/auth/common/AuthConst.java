package com.ellazo.android.fido.uaf.auth.common;

public final class AuthConst {
	/** Assertion scheme of this authenticator's TLV assertions. */
	public static final byte[] Assertion_Scheme = "UAFV1TLV".getBytes();
}
