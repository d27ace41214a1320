/*
 * Reverses a character-wise XOR with two alternating keys, working from the last character
 * backward so the final character uses 123 and the one before it uses 102. XOR is its own inverse,
 * so the same routine also encodes.
 */
package com.ai.mcard;

public class StringDecoder2 {

	public static final int VALUE_ZERO = 0;
	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;
	public static final int VALUE_THREE = 3;

	/**
	 * A null argument throws NullPointerException when the length is read.
	 */
	public static String decode(Object obj) {
		String message = (String)obj;
		int key1 = 102;
		int key2 = 123;
		char[] chars = new char[message.length()];
		int i = chars.length - 1;
		while (i >= 0) {
			chars[i] = (char)(message.charAt(i) ^ key2);
			--i;
			if (i >= 0) {
				chars[i] = (char)(message.charAt(i) ^ key1);
				--i;
			}
		}
		return new String(chars);
	}
}
