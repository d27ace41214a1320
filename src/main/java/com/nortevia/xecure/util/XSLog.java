/*
 * Forwards tagged or default-tagged messages to Android's Log only when a shared static level
 * permits, with DEBUG letting all three kinds through and NONE blocking all.
 */
package com.nortevia.xecure.util;

import android.util.Log;

public class XSLog {
	/**
	 * Shared process-wide and starting at 0 (NONE), so nothing is logged before setLogLevel is
	 * called.
	 */
	public static int mLogLevel;
	
	public final static int NONE = 0;
	public final static int INFO = 1;
	public final static int ERROR = 2;
	public final static int DEBUG = 3;
	
	public static void setLogLevel (int level) {
		mLogLevel = level;
	}
	
	public static void i(String tag, String msg) {
		if (mLogLevel >= INFO) {
			Log.i(tag, msg); 
		}
	}
	
	public static void i(String msg) {
		if (mLogLevel >= INFO) {
			// Uses a fixed default tag when the caller gives none.
			Log.i("XecureSmart", msg); 
		}
	}
	
	public static void e(String tag, String msg) {
		if (mLogLevel >= ERROR) {
			Log.e(tag, msg);
		}
	}
	
	public static void e(String msg) {
		if (mLogLevel >= ERROR) {
			Log.e("XecureSmart", msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (mLogLevel >= DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	public static void d(String msg) {
		if (mLogLevel >= DEBUG) {
			Log.d("XecureSmart", msg);
		}
	}
}
