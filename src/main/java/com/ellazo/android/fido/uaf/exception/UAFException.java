package com.ellazo.android.fido.uaf.exception;

/**
 * A UAF client error carrying its status code (UAF error codes, or the negative codes of the
 * RP side).
 */
public class UAFException extends Exception {
	private final short errorCode;

	public UAFException(int errorCode) {
		super("UAF error " + errorCode);
		// The code is narrowed to short, so values outside -32768 to 32767 wrap around.
		this.errorCode = (short) errorCode;
	}

	public short getErrorCode() {
		return errorCode;
	}
}
