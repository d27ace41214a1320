package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;

import java.util.ArrayList;

/** RegistrationResponse of the UAF protocol; the protocol message is a one-element array of it. */
public class RegistrationResponse {
	private OperationHeader header;
	private String fcParams;
	private ArrayList<AuthenticatorRegistrationAssertion> assertions = new ArrayList<AuthenticatorRegistrationAssertion>();
	/**
	 * Transient, so Gson leaves it out of the JSON; the version reaches the JSON only through the
	 * header.
	 */
	private transient Version upv;

	/** The response carries UAF protocol version major.minor in its header. */
	public RegistrationResponse(int major, int minor) {
		this.upv = new Version(major, minor);
	}

	public void setHeader(OperationHeader header) {
		// Overwrites the passed header's own upv, so the caller's object changes too.
		header.setUpv(upv);
		this.header = header;
	}

	public void setFCParams(String fcParams) { this.fcParams = fcParams; }

	public void addAssertion(AuthenticatorRegistrationAssertion assertion) { assertions.add(assertion); }

	public String toJSON() {
		return GJson.gson.toJson(new RegistrationResponse[] { this });
	}
}
