/*
 * get returns the given string as it is, unchanged.
 */
package com.dalleria.mvaccine.crypto;

public final class Messages {
    public static String get(String s) {
        return s;
    }
}
