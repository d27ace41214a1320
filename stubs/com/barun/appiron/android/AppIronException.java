// Stand-in for the App-Iron app-integrity SDK's exception (proprietary SDK and server).
package com.barun.appiron.android;

public class AppIronException extends Exception {
	private final int errorCode;

	public AppIronException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
