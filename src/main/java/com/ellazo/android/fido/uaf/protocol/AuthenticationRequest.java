package com.ellazo.android.fido.uaf.protocol;

/** AuthenticationRequest of the UAF protocol. */
public class AuthenticationRequest {
	private OperationHeader header;
	private String challenge;
	/**
	 * transaction is optional and stays null when the request has none.
	 */
	private Transaction[] transaction;

	public OperationHeader getHeader() { return header; }
	public String getChallenge() { return challenge; }
	public Transaction[] getTransaction() { return transaction; }
}
