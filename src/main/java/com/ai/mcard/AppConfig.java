package com.ai.mcard;

import com.talnolix.mcard.BuildConfig;

/** Build settings: which authentication server the fingerprint screens use, and debug mode. */
public class AppConfig {
	/**
	 * These are read once, at class initialization, so later changes to isRealServer are not
	 * followed.
	 */
	public static boolean useTestServer = !SessionManager.isRealServer;
	public static boolean isDevServer = !SessionManager.isRealServer;
	public static boolean isDebug = BuildConfig.DEBUG;
}
