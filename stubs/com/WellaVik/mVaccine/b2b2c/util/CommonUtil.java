// Stand-in for the mVaccine b2b2c SDK's checks (proprietary SDK with a native engine). What can be
// done here is a root check on the device's files: an su binary or Superuser app in the usual
// places. The black-app list lives in the vendor's database, so that check reports "6"
// (verification failed) instead of passing.
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public final class CommonUtil {
	// set while the SDK's background scan runs
	public static boolean isRun;

	private static final String[] ROOT_FILES = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/system/app/Superuser.apk"};

	public static boolean isRooted() {
		for (String path : ROOT_FILES) {
			if (new File(path).exists()) return true;
		}
		return false;
	}

	public static void checkRooting(Activity activity, boolean exitApp) {
		checkRooting(activity, exitApp, new String[1]);
	}

	// errorMsg[0] is empty when the device is not rooted
	public static void checkRooting(Activity activity, boolean exitApp, String[] errorMsg) {
		boolean rooted = isRooted();
		errorMsg[0] = rooted ? "rooted" : "";
		if (rooted && exitApp) activity.finish();
	}

	// root check: "1" rooted, "0" not; black-app check: "6", not verifiable here
	public static String c(Context context, boolean blackAppCheck) {
		if (blackAppCheck) return "6";
		return isRooted() ? "1" : "0";
	}
}
