package com.nortevia.xecure;

import android.app.Application;
import android.content.Context;

/** The SDK's application: keeps the application context for XecureSmart. */
public class XApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
	}

	public static Context getContext() {
		// Null until this application's onCreate has run.
		return sContext;
	}
}
