package com.ellazo.android.fido.uaf.application;

/** GetUAFRequest of the UAF HTTP transport: the operation and the RP context. */
public class GetUAFRequest {
	private String op;
	private String context;

	public void setOp(String op) { this.op = op; }
	public void setContext(String context) { this.context = context; }

	/**
	 * Gson writes only non-null fields by default, so an unset op or context is left out.
	 */
	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
