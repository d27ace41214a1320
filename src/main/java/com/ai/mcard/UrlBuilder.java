package com.ai.mcard;

/** Holder of the string-decoder calls the code makes; each returns its argument unchanged. */
public class UrlBuilder {

    /**
     * Both methods only cast: a non-String argument throws ClassCastException, and null stays
     * null.
     */
    public static String decode(Object s) {
        return (String) s;
    }

    public static String decodeString(Object s) {
        return (String) s;
    }
}
