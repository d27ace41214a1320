/*
 * decode returns its argument unchanged, and null stays null.
 */
package com.dalleria.mvaccine.crypto;

public final class ConstantStrings {
    public static String decode(String s) {
        return s;
    }
}
