package com.talnolix.mcard.ui;

/** Holder of the string-decoder calls the code makes on this name; each returns its argument unchanged. */
public class SimpleItem {

	/**
	 * Casts rather than converts: null passes through and a non-String argument throws
	 * ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String decodeText(Object s) {
		return (String) s;
	}

	public static String fromString(Object s) {
		return (String) s;
	}
}
