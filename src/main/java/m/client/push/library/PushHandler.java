/*
 * Creates one shared instance on first use. It reads the push configuration, user id and service
 * id from the push library's storage through PushUtils, and applies defaults where nothing is
 * stored.
 */
package m.client.push.library;

import android.content.Context;

import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.utils.PushUtils;

/** Reads the push registration this device holds (config, user id, service id) from push storage. */
public class PushHandler {
	private static PushHandler instance;

	public static synchronized PushHandler getInstance() {
		if (instance == null) instance = new PushHandler();
		return instance;
	}

	public PushConfigInfo getPushConfigInfo(Context context) {
		PushConfigInfo info = new PushConfigInfo();
		// A missing PUSH_TYPE reads as "UPNS", and a missing SERVER_POLICY reads as an empty
		// string.
		info.setPushType(PushUtils.getStringFromStorage("PUSH_TYPE", context, "UPNS"));
		info.setServerPolicy(PushUtils.getStringFromStorage("SERVER_POLICY", context));
		return info;
	}

	public String getPushCuid(Context context) {
		// A device with no stored user id reads as "GUEST".
		return PushUtils.getStringFromStorage("CUID", context, "GUEST");
	}

	public String getPushPsid(Context context) {
		return PushUtils.getStringFromStorage("UPNS_PSID", context);
	}
}
