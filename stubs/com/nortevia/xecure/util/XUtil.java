// Stand-in for the Xecure core's static helpers (proprietary native NPKI core, not available).
// What needs the core fails (see XCoreUtil); the RDN and array helpers work in Java.
package com.nortevia.xecure.util;

import android.content.Context;

import java.util.Arrays;

public class XUtil {
	// loads one of the SDK's native libraries when it is there; the Java stand-ins serve without it
	public static boolean loadLibrary(String name) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			XSLog.e("native library not available: " + name);
			return false;
		}
	}

	public static int initializeXecureCoreConfig(Context context) {
		return initializeXecureCoreConfig(context, true);
	}

	public static int initializeXecureCoreConfig(Context context, boolean copyResources) {
		return XCoreUtil.unavailable(-1);
	}

	public static boolean checkResourcesUpdate(Context context) {
		return false;
	}

	public static void destroyXecureCore() {
	}

	public static int checkPasswordFormat(String password) {
		return XCoreUtil.unavailable(-1);
	}

	// the CN value of an RDN such as "cn=Name,ou=Unit,o=Org"
	public static String getCNFromRDN(String rdn) {
		if (rdn == null) return "";
		for (String part : rdn.split(",")) {
			String p = part.trim();
			if (p.regionMatches(true, 0, "cn=", 0, 3)) return p.substring(3);
		}
		return rdn;
	}

	public static String getHWInfo(Context context, int index) {
		return XCoreUtil.unavailable("");
	}

	public static String getSearchHashValue(String refNum, String hashData) {
		return XCoreUtil.unavailable("");
	}

	public static String getVersion() {
		return XCoreUtil.unavailable("");
	}

	public static void resetByteArray(byte[] data) {
		if (data != null) Arrays.fill(data, (byte) 0);
	}

	public static void resetByteArray(byte[] first, byte[] second) {
		resetByteArray(first);
		resetByteArray(second);
	}
}
