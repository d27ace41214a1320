// Stand-in for the mVaccine SDK's settings (proprietary SDK): the site id and licence key the app
// sets, unchecked here (see BackgroundScanActivity), and the debug flag.
package com.solrelia.smartmedic.core;

public final class Constants {
	public static String site_id;
	public static String license_key;
	public static boolean debug;
}
