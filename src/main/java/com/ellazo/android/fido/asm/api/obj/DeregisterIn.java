/*
 * Names the single key to deregister: the AppID it was registered under and its key ID.
 */
package com.ellazo.android.fido.asm.api.obj;

/** DeregisterIn dictionary of the ASM API. */
public class DeregisterIn {
	private String appID;
	private String keyID;

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String getKeyID() { return keyID; }
	public void setKeyID(String keyID) { this.keyID = keyID; }
}
