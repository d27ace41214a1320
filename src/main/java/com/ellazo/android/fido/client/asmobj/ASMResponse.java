/*
 * Decodes an ASM's JSON reply. fromJSON reads statusCode, and when the constructor named a
 * dictionary and the reply has responseData, it turns that data into the matching class for
 * getResponseData.
 */
package com.ellazo.android.fido.client.asmobj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An ASMResponse the client reads; the constructor names the responseData dictionary
 * (GetInfoOut, RegisterOut, AuthenticateOut, GetRegistrationOut) or null for none.
 */
public class ASMResponse {
	private final String outType;
	private short statusCode;
	private Object responseData;

	public ASMResponse(String outType) {
		this.outType = outType;
	}

	public void fromJSON(String json) {
		JsonObject obj = GJson.gson.fromJson(json, JsonObject.class);
		statusCode = obj.get("statusCode").getAsShort();
		JsonElement data = obj.get("responseData");
		// With a null outType, or no responseData member, responseData keeps its earlier value,
		// which is null on a fresh object.
		if (outType != null && data != null)
			responseData = GJson.gson.fromJson(data, outClass());
	}

	private Class<?> outClass() {
		switch (outType) {
		case "GetInfoOut": return GetInfoOut.class;
		case "RegisterOut": return RegisterOut.class;
		case "AuthenticateOut": return AuthenticateOut.class;
		// Any other name maps here too.
		default: return GetRegistrationOut.class;
		}
	}

	public short getStatusCode() { return statusCode; }
	public Object getResponseData() { return responseData; }
}
