package com.ai.mcard;

/** Holder of the string-decoder calls the code makes; each returns its argument unchanged. */
public class SendSubmitCallback {

    /**
     * Only a cast: null passes through and a non-String throws ClassCastException.
     */
    public static String decodeString(Object s) {
        return (String) s;
    }
}
