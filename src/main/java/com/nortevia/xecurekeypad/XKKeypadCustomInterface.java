package com.nortevia.xecurekeypad;

import android.content.Context;

/** The app's hook called by the keypad when its E2E session time runs out. */
public interface XKKeypadCustomInterface {
	/**
	 * Called with a context; what to do when the time runs out is up to the app.
	 */
	void onFinishSessionTime(Context context);
}
