package com.ellazo.android.fido.asm.api;

import com.ellazo.android.fido.uaf.application.GJson;

/**
 * ASMResponse dictionary: status code, optional response data of type T and extensions.
 */
public class ASMResponse<T> {
	private short statusCode;
	private T responseData;
	private Extension[] exts;

	public void setStatusCode(short statusCode) { this.statusCode = statusCode; }
	public void setResponseData(T responseData) { this.responseData = responseData; }
	public void setExts(Extension[] exts) { this.exts = exts; }

	/**
	 * The field names are the JSON keys, so renaming a field changes the response format.
	 */
	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
