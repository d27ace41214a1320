/*
 * Keeps one analytics client per process and logs each call as a single hit. The hit's parameters
 * are named p1, p2, and so on, in argument order. Screen views and events differ only in the event
 * name and in whether member fields are appended, which needs dataHolder to have been set from
 * outside.
 */
package com.talnolix.mcard.GA;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talnolix.mcard.network.data.GADataHolder;

/**
 * Sends the app's screen views and events to analytics. The "Login" variants add the member's
 * profile (dataHolder, loaded from the GA data API) to the hit; the "Logout" variants send none.
 */
public class GAManager {
	private static GAManager instance;
	private final FirebaseAnalytics analytics;
	public GADataHolder dataHolder;

	private GAManager(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Only the first caller's context builds the instance; contexts passed later are ignored.
	 */
	public static synchronized GAManager getInstance(Context context) {
		if (instance == null) instance = new GAManager(context);
		return instance;
	}

	public void sendDataLogin(String screen, String a, String b, String c) {
		send("screen_view", true, screen, a, b, c);
	}

	public void sendDataLogout(String screen, String a) {
		send("screen_view", false, screen, a);
	}

	public void sendEventDataLogin(String category, String action, String label, String a, String b, String c, String d) {
		send("event", true, category, action, label, a, b, c, d);
	}

	public void sendEventDataLogout(String category, String action, String label, String a, String b) {
		send("event", false, category, action, label, a, b);
	}

	private void send(String name, boolean member, String... values) {
		Bundle params = new Bundle();
		for (int i = 0; i < values.length; i++) {
			// Example: sendEventDataLogin("menu", "click", "card", a, b, c, d) logs p1=menu,
			// p2=click, p3=card and p4 to p7 = a to d.
			params.putString("p" + (i + 1), values[i]);
		}
		// While dataHolder is still null, a Login call sends no profile fields, the same as a
		// Logout call.
		if (member && dataHolder != null) {
			params.putString("custNo", dataHolder.getCustNo());
			params.putString("grade", dataHolder.getGrade());
			params.putString("gender", dataHolder.getGender());
			params.putString("age", dataHolder.getAge());
		}
		analytics.logEvent(name, params);
	}

	/**
	 * decodeString, decode and decrypt only cast the argument to String; a non-String argument
	 * throws ClassCastException.
	 */
	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String decode(Object s) {
		return (String) s;
	}

	public static String decrypt(Object s) {
		return (String) s;
	}
}
