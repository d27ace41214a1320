/*
 * Undoes a two-key XOR. Walking backward from the last character, characters are XORed alternately
 * with 0x5A and 0x63, so each key depends on the distance from the end; the argument must be a
 * String.
 */
package com.ai.mcard;

public class StringDecryptor {

    public static String decrypt(Object obj) {
        final String s = (String) obj;
        final int length = s.length();
        char[] result = new char[length];
        int i = length-1;
        while (i >= 0) {
            result[i] = (char) (s.charAt(i) ^ 0x5A);
            int next = i - 1;
            // For length 3, indexes 2 and 0 use 0x5A and index 1 uses 0x63; for length 4, indexes
            // 3 and 1 use 0x5A.
            if (next < 0) break;
            i = next - 1;
            result[next] = (char) (s.charAt(next) ^ 0x63);
        }
        return new String(result);
    }
}
