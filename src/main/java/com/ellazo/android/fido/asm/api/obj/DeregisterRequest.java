/*
 * Parses a Deregister request JSON with the shared GJson.gson instance into the base request
 * fields plus a DeregisterIn args object.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMRequest;
import com.ellazo.android.fido.uaf.application.GJson;

/** ASM Deregister request with its DeregisterIn args. */
public class DeregisterRequest extends ASMRequest {
	private DeregisterIn args;

	public static DeregisterRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, DeregisterRequest.class);
	}

	public DeregisterIn getArgs() { return args; }
}

