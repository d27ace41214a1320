// Stand-in for the push SDK's PushManager: no push server can be reached here, so it keeps the
// registration (device, user) in the push library's storage and logs what it would send.
package m.client.push.library;

import android.content.Context;
import android.provider.Settings;

import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;

public class PushManager {
	private static final String TAG = "PushManager";
	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) instance = new PushManager();
		return instance;
	}

	public void initPushServer(Context context) {
		PushUtils.putStringToStorage("APP_ID", context.getPackageName(), context);
		PushUtils.putStringToStorage("DEVICE_ID",
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), context);
		PushLog.d(TAG, "initPushServer: no push server");
	}

	public void registerPushUser(Context context, String cuid, String cname) {
		PushUtils.putStringToStorage("CUID", cuid, context);
		PushUtils.putStringToStorage("CNAME", cname, context);
		PushLog.d(TAG, "registerPushUser " + cuid + ": no push server");
	}

	public void unregisterPushUser(Context context, String cuid, String cname) {
		PushUtils.putStringToStorage("CUID", "GUEST", context);
		PushUtils.putStringToStorage("CNAME", "", context);
		PushLog.d(TAG, "unregisterPushUser " + cuid + ": no push server");
	}

	public void pushMessageReceiveConfirm(Context context, String message) {
		PushLog.d(TAG, "receive confirm: no push server");
	}
}
