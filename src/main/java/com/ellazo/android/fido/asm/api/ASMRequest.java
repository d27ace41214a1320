package com.ellazo.android.fido.asm.api;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Version;

/**
 * ASMRequest dictionary as the ASM reads it; the typed requests in asm.api.obj add their args.
 */
public class ASMRequest {
	private String requestType;
	private Version asmVersion;
	/**
	 * Boxed, so it stays null when the request JSON has no authenticatorIndex.
	 */
	private Short authenticatorIndex;
	private Extension[] exts;

	/**
	 * Gson fills fields whose names match the JSON keys; keys with no field are skipped.
	 */
	public static ASMRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, ASMRequest.class);
	}

	public String getRequestType() { return requestType; }
	public Short getAuthenticatorIndex() { return authenticatorIndex; }
	public Extension[] getExts() { return exts; }
}
