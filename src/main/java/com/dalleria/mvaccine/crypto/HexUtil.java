/*
 * Converts between raw bytes and hexadecimal text. fromHex turns pairs of ASCII hex digits into
 * bytes, and toHex lays bytes out in 16-byte rows with optional upper case and separators. The
 * four named wrappers fix the case and separator flags.
 */
package com.dalleria.mvaccine.crypto;

public final class HexUtil {
    public static byte[] fromHex(final byte[] array) {
        // Odd-length input returns null; characters are not otherwise validated, so non-hex
        // characters produce meaningless values instead of an error.
        if (array.length % 2 == 1) {
            return null;
        }
        final byte[] array2 = new byte[array.length / 2];
        int i = 0;
        while (i < array.length) {
            int n;
            // Characters at or above 'a' (97) are read as lowercase letters, those below 'A' (65)
            // as digits, and the rest as uppercase letters.
            if (array[i] >= 97) {
                n = array[i] - 97 + 10;
            }
            else if (array[i] < 65) {
                n = array[i] - 48;
            }
            else {
                n = array[i] - 65 + 10;
            }
            final int next = i + 1;
            // Example: "1F" gives 1<<4 plus 15, which is 31.
            array2[i / 2] = (byte) ((n << 4) + ((array[next] >= 97) ? (array[next] - 97 + 10) : ((array[next] >= 65) ? (array[next] - 65 + 10) : (array[next] - 48))));
            i += 2;
        }
        return array2;
    }

    /**
     * A flag n of 0 gives lowercase and any other value gives uppercase; n2 equal to 1 turns on
     * separators.
     */
    public static String toHex(final byte[] array, final int n, final int n2) {
        final int length = array.length;
        final int n3 = length / 16;
        final StringBuffer sb = new StringBuffer(256);
        int row = 0;
        // Rows run from 0 through length/16, and a row with no bytes left adds nothing, so an
        // empty array yields an empty string.
        while (row <= n3) {
            final StringBuffer sb2 = new StringBuffer(83);
            final int n4 = row * 16;
            final int min = Math.min(16, length - n4);
            for (int i = 0; i < min; ++i) {
                final char c = FileIo.digitChar(array[n4 + i] >> 4 & 0xF, 16);
                final char c2 = FileIo.digitChar(array[n4 + i] & 0xF, 16);
                if (n == 0) {
                    sb2.append(Character.toLowerCase(c));
                    sb2.append(Character.toLowerCase(c2));
                }
                else {
                    sb2.append(Character.toUpperCase(c));
                    sb2.append(Character.toUpperCase(c2));
                }
                // The separator is skipped only after the last index of the final row.
                if (n2 == 1 && (row != n3 || i != min - 1)) {
                    sb2.append(DerParser.decode(""));
                }
            }
            ++row;
            sb.append(sb2.toString());
        }
        return sb.toString();
    }

    public static String toHexUpper(final byte[] array) {
        return toHex(array, 1, 0);
    }

    public static String toHexLowerSpaced(final byte[] array) {
        return toHex(array, 0, 1);
    }

    public static String toHexUpperSpaced(final byte[] array) {
        return toHex(array, 1, 1);
    }

    public static byte[] fromHex(final String s) {
        return fromHex(s.getBytes());
    }

    public static String toHexLower(final byte[] array) {
        return toHex(array, 0, 0);
    }
}
