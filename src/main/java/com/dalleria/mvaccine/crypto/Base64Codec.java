/*
 * Converts between raw bytes and standard Base64 text that uses the A–Z, a–z, 0–9, '+', '/'
 * alphabet with '=' padding. encodeBase64 turns every 3 input bytes into 4 table characters. The
 * two decodeBase64 overloads, one over ASCII bytes and one over a String, reverse this with the
 * same arithmetic. Each decoder sizes its output from the trailing '=' characters, converts all
 * groups but the last in a loop, then handles the last group by its padding. The static
 * initializer fills the lookup tables once.
 */
package com.dalleria.mvaccine.crypto;

public final class Base64Codec {
	private static final byte encodeTable[] = { (byte) 'A', (byte) 'B',
			(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
			(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
			(byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q',
			(byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V',
			(byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
			(byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k',
			(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
			(byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
			(byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z',
			(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
			(byte) '+', (byte) '/' };

	/**
	 * Indexed by character code 0..127. Entries the static block leaves unset, including '=', stay
	 * 0, so such a character decodes like 'A'. Codes of 128 or more fall outside the array.
	 */
	private static final byte decodeTable[] = new byte[128];

	static {
		// Letters and digits occupy consecutive code ranges, so each value is an offset: 'C' gives
		// 2, 'c' gives 28 and '3' gives 55.
		for (int i = (int) 'A'; i <= (int) 'Z'; i++) {
			decodeTable[i] = (byte) (i - (int) 'A');
		}

		for (int i = (int) 'a'; i <= (int) 'z'; i++) {
			decodeTable[i] = (byte) (i - (int) 'a' + 26);
		}

		for (int i = (int) '0'; i <= (int) '9'; i++) {
			decodeTable[i] = (byte) (i - (int) '0' + 52);
		}

		decodeTable[(int) '+'] = 62;
		decodeTable[(int) '/'] = 63;
	}

	public static byte[] decodeBase64(byte[] textBytes) {
		byte[] fileBytes = null;
		// Expects padded input whose length is a multiple of 4 and at least 4. An 8-character
		// input ending in "==" gives (8/4-1)*3+1 = 4 bytes, one ending in a single '=' gives 5,
		// and one with no '=' gives 6.
		if (textBytes[textBytes.length - 2] == (byte) '=')
			fileBytes = new byte[(textBytes.length / 4 - 1) * 3 + 1];
		else if (textBytes[textBytes.length - 1] == (byte) '=')
			fileBytes = new byte[(textBytes.length / 4 - 1) * 3 + 2];
		else
			fileBytes = new byte[textBytes.length / 4 * 3];

		int i = 0, p = 0;
		// Stops before the last 4-character group, which may hold padding and is decoded below;
		// for 8 characters only i = 0 runs here.
		for (i = 0; i < textBytes.length - 4; i += 4) {
			byte A = decodeTable[textBytes[i]];
			byte B = decodeTable[textBytes[i + 1]];
			byte C = decodeTable[textBytes[i + 2]];
			byte D = decodeTable[textBytes[i + 3]];

			// Rebuilds 24 bits from four 6-bit values; the byte cast drops bits shifted above
			// position 7, so B << 4 keeps only B's low 4 bits.
			fileBytes[p] = (byte) ((A << 2) | (B >> 4));
			fileBytes[p + 1] = (byte) ((B << 4) | (C >> 2));
			fileBytes[p + 2] = (byte) ((D) | (C << 6));
			p += 3;
		}

		if (textBytes[textBytes.length - 2] == (byte) '=') {
			byte A = decodeTable[textBytes[textBytes.length - 4]];
			byte B = decodeTable[textBytes[textBytes.length - 3]];
			fileBytes[fileBytes.length - 1] = (byte) ((A << 2) | (B >> 4));

		} else if (textBytes[textBytes.length - 1] == (byte) '=') {
			byte A = decodeTable[textBytes[textBytes.length - 4]];
			byte B = decodeTable[textBytes[textBytes.length - 3]];
			byte C = decodeTable[textBytes[textBytes.length - 2]];

			fileBytes[fileBytes.length - 2] = (byte) ((A << 2) | (B >> 4));
			fileBytes[fileBytes.length - 1] = (byte) ((B << 4) | (C >> 2));

		} else {
			byte A = decodeTable[textBytes[textBytes.length - 4]];
			byte B = decodeTable[textBytes[textBytes.length - 3]];
			byte C = decodeTable[textBytes[textBytes.length - 2]];
			byte D = decodeTable[textBytes[textBytes.length - 1]];

			fileBytes[fileBytes.length - 3] = (byte) ((A << 2) | (B >> 4));
			fileBytes[fileBytes.length - 2] = (byte) ((B << 4) | (C >> 2));
			fileBytes[fileBytes.length - 1] = (byte) ((D) | (C << 6));
		}
		return fileBytes;
	}

	/**
	 * Same algorithm as the byte[] overload, but it reads chars from the String; a char above 127
	 * falls outside the decode table.
	 */
	public static byte[] decodeBase64(String text) {
		byte[] fileBytes = null;
		if (text.charAt(text.length() - 2) == '=')
			fileBytes = new byte[(text.length() / 4 - 1) * 3 + 1];
		else if (text.charAt(text.length() - 1) == '=')
			fileBytes = new byte[(text.length() / 4 - 1) * 3 + 2];
		else
			fileBytes = new byte[text.length() / 4 * 3];

		int i = 0, p = 0;
		for (i = 0; i < text.length() - 4; i += 4) {
			byte A = decodeTable[text.charAt(i)];
			byte B = decodeTable[text.charAt(i + 1)];
			byte C = decodeTable[text.charAt(i + 2)];
			byte D = decodeTable[text.charAt(i + 3)];

			fileBytes[p] = (byte) ((A << 2) | (B >> 4));
			fileBytes[p + 1] = (byte) ((B << 4) | (C >> 2));
			fileBytes[p + 2] = (byte) ((D) | (C << 6));
			p += 3;
		}

		if (text.charAt(text.length() - 2) == '=') {
			byte A = decodeTable[text.charAt(text.length() - 4)];
			byte B = decodeTable[text.charAt(text.length() - 3)];
			fileBytes[fileBytes.length - 1] = (byte) ((A << 2) | (B >> 4));

		} else if (text.charAt(text.length() - 1) == '=') {
			byte A = decodeTable[text.charAt(text.length() - 4)];
			byte B = decodeTable[text.charAt(text.length() - 3)];
			byte C = decodeTable[text.charAt(text.length() - 2)];

			fileBytes[fileBytes.length - 2] = (byte) ((A << 2) | (B >> 4));
			fileBytes[fileBytes.length - 1] = (byte) ((B << 4) | (C >> 2));

		} else {
			byte A = decodeTable[text.charAt(text.length() - 4)];
			byte B = decodeTable[text.charAt(text.length() - 3)];
			byte C = decodeTable[text.charAt(text.length() - 2)];
			byte D = decodeTable[text.charAt(text.length() - 1)];

			fileBytes[fileBytes.length - 3] = (byte) ((A << 2) | (B >> 4));
			fileBytes[fileBytes.length - 2] = (byte) ((B << 4) | (C >> 2));
			fileBytes[fileBytes.length - 1] = (byte) ((D) | (C << 6));

		}
		return fileBytes;
	}

	public static byte[] encodeBase64(byte[] fileBytes) {
		int i = 0, p = 0;
		byte[] textBytes = null;
		// Every 3 bytes become 4 characters, and a partial group still takes a full 4. So 6 bytes
		// give 8 characters, 5 bytes give (5/3+1)*4 = 8, and an empty input gives an empty result.
		if (fileBytes.length % 3 == 0)
			textBytes = new byte[fileBytes.length * 4 / 3];
		else
			textBytes = new byte[(fileBytes.length / 3 + 1) * 4];

		for (i = 0; i < fileBytes.length - fileBytes.length % 3; i += 3) {
			// The mask turns the signed byte into 0..255 so the unsigned shifts below pull in no
			// sign bits. For example, "Man" (77, 97, 110) gives indices 19, 22, 5 and 46, which is
			// "TWFu".
			int A = ((int) fileBytes[i]) & 0xff;
			int B = ((int) fileBytes[i + 1]) & 0xff;
			int C = ((int) fileBytes[i + 2]) & 0xff;

			textBytes[p] = encodeTable[(A >>> 2) & 0x3F];
			textBytes[p + 1] = encodeTable[((A << 4) | (B >>> 4)) & 0x3F];
			textBytes[p + 2] = encodeTable[((B << 2) | (C >>> 6)) & 0x3F];
			textBytes[p + 3] = encodeTable[C & 0x3F];
			p += 4;
		}

		// One leftover byte fills two characters plus "==", and two leftover bytes fill three plus
		// "="; the low bits the last character lacks are zero.
		if (fileBytes.length % 3 == 1) {
			int A = ((int) fileBytes[fileBytes.length - 1]) & 0xff;
			textBytes[textBytes.length - 4] = encodeTable[(A >>> 2) & 0x3F];
			textBytes[textBytes.length - 3] = encodeTable[(A << 4) & 0x3F];
			textBytes[textBytes.length - 2] = (byte) ('=');
			textBytes[textBytes.length - 1] = (byte) ('=');
		} else if (fileBytes.length % 3 == 2) {
			int A = ((int) fileBytes[fileBytes.length - 2]) & 0xff;
			int B = ((int) fileBytes[fileBytes.length - 1]) & 0xff;
			textBytes[textBytes.length - 4] = encodeTable[(A >>> 2) & 0x3F];
			textBytes[textBytes.length - 3] = encodeTable[((A << 4) | (B >>> 4)) & 0x3F];
			textBytes[textBytes.length - 2] = encodeTable[(B << 2) & 0x3F];
			textBytes[textBytes.length - 1] = (byte) ('=');
		}
		return textBytes;
	}
}
