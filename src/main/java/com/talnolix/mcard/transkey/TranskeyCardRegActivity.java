package com.talnolix.mcard.transkey;

import android.content.Context;
import android.os.Bundle;

/** The secure-keypad host used for registering a payment card. */
public class TranskeyCardRegActivity extends TranskeyFragmentActivity {

	/**
	 * Builds the same extras as TranskeyFragmentActivity, but starts this host class instead.
	 */
	public static void start(Context context, Class<?> fragment, Bundle navBar, Bundle args) {
		context.startActivity(fragmentIntent(context, TranskeyCardRegActivity.class, fragment, navBar, args));
	}
}
