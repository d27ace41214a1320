package com.ellazo.android.fido.asm;

import android.util.Log;

/**
 * Log output of the FIDO stack; the other FIDO loggers extend it.
 */
public class AsmLogger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	/**
	 * Writes at verbose level, below debug; log is not an alias of debug.
	 */
	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}
}
