/*
 * Keeps the application Context in a static field set in onCreate; getAppContext returns null
 * until then.
 */
package com.talnolix.mcard;

import android.app.Application;
import android.content.Context;

public class HWalletApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}

	private static Context appContext;
}
