// Stand-in for the JNI loader of the secure keypad's native core (proprietary, not available):
// the Java stand-in XKCoreWrapper needs no native code, so there is nothing to load.
package com.nortevia.xecurekeypad;

import android.content.Context;

public class XKCoreWrapperToJni {
	public static void initializeLibrary(Context context) {
	}
}
