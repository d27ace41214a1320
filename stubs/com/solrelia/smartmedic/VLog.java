// Stand-in for the SmartMedic SDK's log helper (part of the proprietary mVaccine SDK).
package com.solrelia.smartmedic;

import android.util.Log;

public final class VLog {
	public static void log(String tag, String message) {
		Log.d(tag == null ? "SmartMedic" : tag, String.valueOf(message));
	}
}
