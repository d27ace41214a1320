/*
 * Parses a GetInfo request JSON; it adds no args, so only the base request fields are filled.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMRequest;
import com.ellazo.android.fido.uaf.application.GJson;

/** ASM GetInfo request. */
public class GetInfoRequest extends ASMRequest {
	public static GetInfoRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, GetInfoRequest.class);
	}
}
