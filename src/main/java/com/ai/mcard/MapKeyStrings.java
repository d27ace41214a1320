/*
 * Decodes a string by XOR-ing each char while walking from the end: the last char with 53, the one
 * before it with 106, and so on alternating, so the key each char gets depends on its distance
 * from the end.
 */
package com.ai.mcard;

/*
    helper class that decodes XOR-encoded strings
*/

public class MapKeyStrings {

	public static String decode(Object s) {
		String str = (String) s;

		int l = str.length();
		char[] c = new char[l];

		while (l > 0) {
			char lastChar = str.charAt(l - 1);
			c[l - 1] = (char) ((int) lastChar ^ 53);
			l--;
			
			if (l < 1) {
				break;
			}

			char beforeLastChar = str.charAt(l - 1);
			c[l - 1] = (char) ((int) beforeLastChar ^ 106);
			l--;
		}

		return new String(c);
	}
}
