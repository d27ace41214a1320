package com.ellazo.android.fido.uaf.protocol;

/** RegistrationRequest of the UAF protocol. */
public class RegistrationRequest {
	/**
	 * Getters only: nothing in this class assigns the three fields.
	 */
	private OperationHeader header;
	private String challenge;
	private String username;

	public OperationHeader getHeader() { return header; }
	public String getChallenge() { return challenge; }
	public String getUsername() { return username; }
}
