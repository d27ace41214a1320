/*
 * Parses a whole Authenticate request JSON with the shared GJson.gson instance into the base
 * request fields plus the args object.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMRequest;
import com.ellazo.android.fido.uaf.application.GJson;

/** ASM Authenticate request with its AuthenticateIn args. */
public class AuthenticateRequest extends ASMRequest {
	private AuthenticateIn args;

	public static AuthenticateRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, AuthenticateRequest.class);
	}

	public AuthenticateIn getArgs() { return args; }
}

