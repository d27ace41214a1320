package m.client.push.library.common;

import android.util.Log;

/** Log of the push library's network calls. */
public class Logger {
	/**
	 * Every message is logged under this one tag, so filter on it.
	 */
	private static final String TAG = "PushLib";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
