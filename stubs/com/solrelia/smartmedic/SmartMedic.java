// Stand-in for the SmartMedic SDK entry point (proprietary mVaccine SDK). The SDK's native
// scanning library is not available, so init loads nothing; libraryPath stays empty.
package com.solrelia.smartmedic;

import android.app.Activity;

public final class SmartMedic {
	// path of the loaded native library (set by SmartMedicJni.loadLibrary)
	public static String libraryPath = "";
	public static boolean useAltPath;

	public static void init(Activity activity) {
	}
}
