package com.ellazo.android.fido.asm.api.obj;

/** AppRegistration dictionary: the key IDs registered under one AppID. */
public class AppRegistration {
	private String appID;
	private String[] keyIDs;

	/**
	 * Keeps the given array without copying, so later changes to it show up here.
	 */
	public AppRegistration(String appID, String[] keyIDs) {
		this.appID = appID;
		this.keyIDs = keyIDs;
	}

	public String getAppID() { return appID; }
	public String[] getKeyIDs() { return keyIDs; }
}
