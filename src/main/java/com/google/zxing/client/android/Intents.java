package com.google.zxing.client.android;

/** Holder of the string-decoder calls the code makes on this name; each returns its argument unchanged. */
public final class Intents {

    public static String decodeString(Object s) {
        // Throws ClassCastException for a non-String argument; null passes through unchanged.
        return (String) s;
    }
}
