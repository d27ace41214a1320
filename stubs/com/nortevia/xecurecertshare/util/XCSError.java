// Stand-in for the CertShare client's last error (proprietary service, not available); the
// stand-in screens record their failure here.
package com.nortevia.xecurecertshare.util;

public class XCSError {
	private static int sCode = 0;
	private static String sMessage = "";

	public static void setLastError(int code, String message) {
		sCode = code;
		sMessage = message;
	}

	public int getLastErrorCode() {
		return sCode;
	}

	public String getLastErrorMessage() {
		return sMessage;
	}
}
