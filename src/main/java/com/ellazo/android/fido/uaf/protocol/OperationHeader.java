package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.asm.api.Extension;

/** OperationHeader dictionary of the UAF messages. */
public class OperationHeader {
	/**
	 * Set only through setUpv, which RegistrationResponse.setHeader calls with the response's
	 * version.
	 */
	private Version upv;
	private String op;
	private String appID;
	private String serverData;
	private Extension[] exts;

	public void setUpv(Version upv) { this.upv = upv; }
	public String getOp() { return op; }
	public String getAppID() { return appID; }
}
