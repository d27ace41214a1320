/*
 * Both lookups return their argument unchanged, so nothing is mapped or decoded here.
 */
package com.dalleria.mvaccine.crypto;

public final class MessagePrefixes {
    public static String get(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
