package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;

import java.util.ArrayList;

/** AuthenticationResponse of the UAF protocol; the protocol message is a one-element array of it. */
public class AuthenticationResponse {
	private OperationHeader header;
	private String fcParams;
	private ArrayList<AuthenticatorSignAssertion> assertions = new ArrayList<AuthenticatorSignAssertion>();
	/**
	 * transient keeps upv out of the JSON; it reaches the output only through the header.
	 */
	private transient Version upv;

	/** The response carries UAF protocol version major.minor in its header. */
	public AuthenticationResponse(int major, int minor) {
		this.upv = new Version(major, minor);
	}

	public void setHeader(OperationHeader header) {
		// This stamps the version onto the caller's header object itself.
		header.setUpv(upv);
		this.header = header;
	}

	public void setFcParams(String fcParams) { this.fcParams = fcParams; }

	public void addAssertion(AuthenticatorSignAssertion assertion) { assertions.add(assertion); }

	public String toJSON() {
		// The object is wrapped in a one-element array because the protocol message is an array.
		return GJson.gson.toJson(new AuthenticationResponse[] { this });
	}
}
