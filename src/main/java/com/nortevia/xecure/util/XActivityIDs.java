/*
 * decodeString returns its argument unchanged, with no transformation applied.
 */
package com.nortevia.xecure.util;

public class XActivityIDs {
	public static String decodeString(String s) {
		return s;
	}
}
