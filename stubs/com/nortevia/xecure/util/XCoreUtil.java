// Stand-in for the Xecure core's utility interface (proprietary native NPKI core, not available).
// It keeps the core's last error: every stand-in core call fails with NOT_AVAILABLE; there is no
// software token, session or attribute store.
package com.nortevia.xecure.util;

public class XCoreUtil {
	public static final int NOT_AVAILABLE = -1;
	private static final XCoreUtil sInstance = new XCoreUtil();
	private static int sErrCode = 0;

	public static XCoreUtil getInstance() {
		return sInstance;
	}

	// records that the core is missing and returns the caller's failure value
	public static <T> T unavailable(T failure) {
		sErrCode = NOT_AVAILABLE;
		return failure;
	}

	public int lastErrCode() {
		return sErrCode;
	}

	public String lastErrMsg() {
		return sErrCode == 0 ? "" : sErrCode == NOT_AVAILABLE ? "Xecure core not available" : "error " + sErrCode;
	}

	public void setError(int code) {
		sErrCode = code;
	}

	public void resetError() {
		sErrCode = 0;
	}

	public int endSession(String path) {
		return unavailable(-1);
	}

	public String getAttribute(long sessionID, String key) {
		return unavailable("");
	}

	public void setAttribute(long sessionID, String key, String value) {
		unavailable(null);
	}

	public void setHostName(long sessionID, String hostName) {
		unavailable(null);
	}

	public String getExternalPath() {
		return unavailable("");
	}

	public void setExternalPath(String path) {
		unavailable(null);
	}

	public int initSoftwareToken() {
		return unavailable(-1);
	}

	public boolean isSoftwareTokenPINLocked() {
		return unavailable(false);
	}

	public void lockSoftwareTokenPIN() {
		unavailable(null);
	}

	public int loginPKCS11(String token, String password) {
		return unavailable(-1);
	}
}
