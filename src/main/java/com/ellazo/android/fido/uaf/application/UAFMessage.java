/*
 * Wraps the UAF protocol message string in a one-field JSON object, read and written with the
 * shared Gson instance.
 */
package com.ellazo.android.fido.uaf.application;

/** UAFMessage dictionary: the UAF protocol message as a string. */
public class UAFMessage {
	private String uafProtocolMessage;

	/**
	 * Gson returns null for a null string.
	 */
	public static UAFMessage fromJSON(String json) {
		return GJson.gson.fromJson(json, UAFMessage.class);
	}

	public String getUafProtocolMessage() { return uafProtocolMessage; }
	public void setUafProtocolMessage(String message) { this.uafProtocolMessage = message; }

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
