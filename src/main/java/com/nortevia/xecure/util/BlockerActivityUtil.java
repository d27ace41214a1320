package com.nortevia.xecure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Starts an activity from a worker thread (the web page's JavaScript calls) and blocks that thread
 * until the activity hands back its result with finishBlockerActivity.
 */
public class BlockerActivityUtil {
	// Intent extra with the key of the waiting result
	public static final String EXTRA_BLOCKER_KEY = "blockerKey";
	private static final Map<String, BlockerActivityResult> sWaiting = new HashMap<>();

	public static BlockerActivityResult startBlockerActivity(Context context, Intent intent) {
		BlockerActivityResult result = new BlockerActivityResult();
		String key = UUID.randomUUID().toString();
		synchronized (sWaiting) {
			// Registered before startActivity so that the started activity's getParam finds it.
			sWaiting.put(key, result);
		}
		intent.putExtra(EXTRA_BLOCKER_KEY, key);
		// Required when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Must not run on the main thread: it blocks until finishBlockerActivity, which the
		// started activity cannot reach while that thread waits.
		result.await();
		return result;
	}

	// the result the started activity fills in; null when it was not started as a blocker
	public static BlockerActivityResult getParam(Activity activity, Intent intent) {
		synchronized (sWaiting) {
			// The entry is removed, so only the first call per key gets it.
			return sWaiting.remove(intent.getStringExtra(EXTRA_BLOCKER_KEY));
		}
	}

	public static void finishBlockerActivity(BlockerActivityResult result) {
		result.release();
	}
}
