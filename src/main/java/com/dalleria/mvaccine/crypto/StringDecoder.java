/*
 * decode returns its argument unchanged.
 */
package com.dalleria.mvaccine.crypto;

public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
