/*
 * Parses a GetRegistrations request JSON; it has no args, so only the base ASMRequest fields are
 * filled.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMRequest;
import com.ellazo.android.fido.uaf.application.GJson;

/** ASM GetRegistrations request. */
public class GetRegistrationsRequest extends ASMRequest {
	public static GetRegistrationsRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, GetRegistrationsRequest.class);
	}
}
