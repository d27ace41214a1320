package com.ai.mcard;

/** Holder of the string-decoder calls the code makes; each returns its argument unchanged. */
public class FormatUtils {

    /**
     * A non-String argument throws ClassCastException; null comes back as null.
     */
    public static String formatDate(Object s) {
        return (String) s;
    }
}
