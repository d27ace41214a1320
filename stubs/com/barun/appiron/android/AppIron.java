// Stand-in for the App-Iron app-integrity SDK (proprietary SDK checked against its server). The
// app's integrity cannot be checked here, so no check passes: authenticateApp throws
// AppIronException with NOT_VERIFIED and authApp returns that code as text; the server is not
// called.
package com.barun.appiron.android;

import android.content.Context;

public class AppIron {
	public static final int NOT_VERIFIED = 9000;
	private static AppIron instance;

	public static synchronized AppIron getInstance(Context context) {
		if (instance == null) instance = new AppIron();
		return instance;
	}

	public AppIronResult authenticateApp(String url, int timeoutSeconds) throws AppIronException {
		throw new AppIronException(NOT_VERIFIED, "app integrity not verifiable");
	}

	public String authApp(String url) {
		return String.valueOf(NOT_VERIFIED);
	}
}
