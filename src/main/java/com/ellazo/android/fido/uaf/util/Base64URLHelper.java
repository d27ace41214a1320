package com.ellazo.android.fido.uaf.util;

import android.util.Base64;

/**
 * Base64 URL-safe text without padding or line breaks, as UAF messages carry it.
 */
public final class Base64URLHelper {
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

	public static byte[] decode(String text) {
		// Throws IllegalArgumentException when text is not valid Base64 in this alphabet.
		return Base64.decode(text, FLAGS);
	}

	public static String encodeToString(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}
}
