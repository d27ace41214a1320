package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMRequest;
import com.ellazo.android.fido.uaf.application.GJson;

/** ASM Register request with its RegisterIn args. */
public class RegisterRequest extends ASMRequest {
	/**
	 * Null when the request JSON has no args object; check it before reading.
	 */
	private RegisterIn args;

	public static RegisterRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, RegisterRequest.class);
	}

	public RegisterIn getArgs() { return args; }
}

