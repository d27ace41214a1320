package com.ai.mcard;

/** Holder of the string-decoder calls the code makes; each returns its argument unchanged. */
public class XorCipher {

    /**
     * A cast only: a non-String argument throws ClassCastException, and null comes back null.
     */
    public static String xorDecode(Object s) {
        return (String) s;
    }
}
