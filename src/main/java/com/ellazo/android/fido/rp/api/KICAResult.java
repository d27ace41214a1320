package com.ellazo.android.fido.rp.api;

/** Result of a FIDO operation: an error code (0 for success) and its description. */
public class KICAResult {
	/**
	 * Both fields are set once in the constructor and never change. An errorCode of 0 means
	 * success.
	 */
	private final int errorCode;
	private final String description;

	public KICAResult(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return description;
	}
}
