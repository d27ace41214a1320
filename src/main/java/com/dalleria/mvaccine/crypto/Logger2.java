/*
 * Writes an error entry under the shared TraceLog tag, joining the location and the message with
 * nothing between them.
 */
package com.dalleria.mvaccine.crypto;

import android.util.Log;

public final class Logger2 extends TraceLog {
    public static void logError(String where, String message) {
        Log.e(TAG, where + message);
    }
}
