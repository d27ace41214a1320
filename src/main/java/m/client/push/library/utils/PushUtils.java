/*
 * Wraps one private SharedPreferences file as the push library's key-value store. Every call
 * reopens it by the same name, so all readers and writers see the same entries. Readers without a
 * default get an empty string for a missing key.
 */
package m.client.push.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The push library's local storage (app id, device id, user and service ids, dates). */
public class PushUtils {
	private static final String STORAGE = "m.client.push.storage";

	private static SharedPreferences storage(Context context) {
		return context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
	}

	public static String getStringFromStorage(String key, Context context) {
		return getStringFromStorage(key, context, "");
	}

	public static String getStringFromStorage(String key, Context context, String defaultValue) {
		return storage(context).getString(key, defaultValue);
	}

	public static int getIntFromStorage(String key, Context context, int defaultValue) {
		return storage(context).getInt(key, defaultValue);
	}

	public static void putStringToStorage(String key, String value, Context context) {
		// apply writes to disk in the background, but the next read already sees the new value.
		storage(context).edit().putString(key, value).apply();
	}

	public static String getAppId(Context context) {
		// With no APP_ID stored, the app's package name is returned.
		return getStringFromStorage("APP_ID", context, context.getPackageName());
	}

	public static String getDeviceId(Context context) {
		return getStringFromStorage("DEVICE_ID", context);
	}
}
