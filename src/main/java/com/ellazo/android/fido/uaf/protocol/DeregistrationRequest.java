package com.ellazo.android.fido.uaf.protocol;

/** DeregistrationRequest of the UAF protocol: the keys to drop. */
public class DeregistrationRequest {
	private OperationHeader header;
	/**
	 * Each entry names an AAID and a key ID. The array is null when the JSON has no
	 * authenticators.
	 */
	private DeregisterAuthenticator[] authenticators;

	public OperationHeader getHeader() { return header; }
	public DeregisterAuthenticator[] getAuthenticators() { return authenticators; }

	/** DeregisterAuthenticator dictionary. */
	public static class DeregisterAuthenticator {
		private String aaid;
		private String keyID;

		public String getAaid() { return aaid; }
		public String getKeyID() { return keyID; }
	}
}
