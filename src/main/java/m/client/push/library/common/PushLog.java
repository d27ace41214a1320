package m.client.push.library.common;

import android.util.Log;

/** Debug log of the push library. */
public class PushLog {
	/**
	 * The caller supplies the tag, unlike Logger's fixed one.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
