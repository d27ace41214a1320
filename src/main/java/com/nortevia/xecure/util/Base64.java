package com.nortevia.xecure.util;

public class Base64 {
	// Base64 (MIME: line breaks allowed) through the JDK
	public static byte[] decode(String encoded) {
		// Line breaks and other characters outside the Base64 alphabet are skipped, not rejected.
		return java.util.Base64.getMimeDecoder().decode(encoded);
	}
}
