// Stand-in for the Xecure SDK's settings (proprietary SDK): the keypad and storage options the
// code reads, with no secure keypad and certificates kept in app storage.
package com.nortevia.xecure.util;

import android.Manifest;

public class EnvironmentConfig {
	public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	// address of the CertShare relay (none here)
	public static String mCertShareAddr = "";
	public static int mLogLevel = 0;
	public static boolean mNfilterUsage = false;
	public static boolean mMTransKeyUsage = false;
	public static boolean mXecureKeypadEncryptionUsage = false;
	public static boolean mXecureKeypadFullViewUsage = false;
	public static boolean mXecureKeypadNormalViewUsage = false;
	public static boolean mBasicKeyUsage = true;
	public static boolean mSDCardOnlyUse = false;
	public static boolean mSDCardAppDataUse = false;
	public static boolean mExcludeExpiredCert = true;
	public static boolean mVerifyPasswordOrigin = false;
}
