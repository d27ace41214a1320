/*
 * Decodes a string by XOR-ing each character, walking from the end with alternating keys 65 and
 * 36. For a three-character input, indices 2 and 0 use 65 and index 1 uses 36.
 */
package com.ai.mcard;

public class StringDecoder {
    public static String decode(Object obj) {
        // The argument must be a non-null String, or the cast or length() throws.
        String str = (String) obj;
        int length = str.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char charAt = str.charAt(i);
            int prev = i - 1;
            chars[i] = (char) (charAt ^ 65);
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            chars[prev] = (char) (str.charAt(prev) ^ 36);
        }
        return new String(chars);
    }
}
