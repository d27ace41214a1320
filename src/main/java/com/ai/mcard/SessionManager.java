package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.home.HomeActivity;

/**
 * The app session: which server and screen settings this build runs with, clearing the member's
 * stored session, and moving back to the home screen, restarting or leaving the app.
 */
public class SessionManager {
	public static boolean isProduction = true;
	public static boolean isRealServer = true;
	public static boolean useLegacyBaseUrl = false;
	public static boolean needAppIronCheck = true;
	public static boolean secureScreen = true;
	public static boolean memberOnly = true;
	public static boolean phoneLocked = true;
	public static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

	public static void init(Context context) {
		// isRealServer is read when init is called, so any change to it has to come first.
		Environment.setServerType(isRealServer);
	}

	public static void onIntroFinished(Activity activity) {
		HomeActivity.sessionActive = true;
	}

	public static void setTutorialSkipped(Context context, boolean skipped) {
		Preference.putBoolean(context, "tutorial.use", skipped);
	}

	/** Drops the session key and server key, so the next start makes a new session. */
	public static void clearSession(Context context) {
		Preference.setSessionKey(context, "");
		Preference.setServerKeyInfo(context, (byte) 0, "");
		HomeActivity.sessionActive = false;
	}

	/** Wipes the stored session; with close, the app is then left. */
	public static void clearSession(Context context, boolean close) {
		// The session is wiped before the screens close. exitApp only acts on an Activity, so any
		// other context only clears.
		clearSession(context);
		if (close) exitApp(context);
	}

	/** Wipes everything the app stored for the member (logout, app reset). */
	public static void clearData(Context context) {
		Preference.clear(context);
		HomeActivity.sessionActive = false;
	}

	/** Brings the running home screen back to the front. */
	public static void goHome(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		// Reuses the existing home screen and finishes the screens above it instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Android needs a new task to start an activity from a non-Activity context.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the app again from a new home screen, which runs the intro checks again. */
	public static void restart(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		// Clears the whole task, so no earlier screen stays behind the new home screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/** Closes every screen of the app. */
	public static void exitApp(Context context) {
		// Any other kind of context is left as it is.
		if (context instanceof Activity) ((Activity) context).finishAffinity();
	}
}
