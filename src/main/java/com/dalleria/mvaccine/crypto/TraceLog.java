/*
 * Writes debug entries under one tag. The byte variant appends the data as two-digit uppercase hex
 * after the message, and logPair joins two strings.
 */
package com.dalleria.mvaccine.crypto;

import android.util.Log;

/** Debug log of the crypto and update code. */
public class TraceLog {
    static final String TAG = "mvaccine";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, byte[] data) {
        StringBuilder hex = new StringBuilder(message);
        if (data != null) {
            // Masking with 0xFF keeps negative bytes from printing sign-extended; for example, -1
            // prints as FF.
            for (byte b : data) hex.append(String.format("%02X", b & 0xFF));
        }
        Log.d(TAG, hex.toString());
    }

    public static void logPair(String first, String second) {
        Log.d(TAG, first + second);
    }
}
