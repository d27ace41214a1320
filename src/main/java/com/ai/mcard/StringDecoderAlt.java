/*
 * Returns its argument cast to String, unchanged. A non-String argument throws ClassCastException.
 */
package com.ai.mcard;

public class StringDecoderAlt {

    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
