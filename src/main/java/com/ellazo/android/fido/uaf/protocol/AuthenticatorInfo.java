package com.ellazo.android.fido.uaf.protocol;

/**
 * An authenticator as the UAF client knows it: the ASM's AuthenticatorInfo plus the key IDs the
 * client found registered for the current AppID.
 */
public class AuthenticatorInfo extends com.ellazo.android.fido.asm.api.obj.AuthenticatorInfo {
	/**
	 * transient makes Gson leave the key IDs out of any JSON of this object.
	 */
	private transient String[] keyID;

	public String[] getKeyID() { return keyID; }
	public void setKeyID(String[] keyID) { this.keyID = keyID; }
}
