/*
 * Static string helpers: hex encoding and decoding of byte arrays, building padded format strings,
 * joining a base URL with a path, checking whether a package is installed, and shifting the first
 * character of a string. Several helpers build their patterns or prefixes from strings returned by
 * GAManager.decode and Intents.decodeString. The methods share no mutable state and can be called
 * in any order.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talnolix.mcard.GA.GAManager;
import com.google.zxing.client.android.Intents;

/**
 * String 변환 유틸리티
 *
 */
public class StringUtils {
	
	private static final char[] HEX_CHARS = GAManager.decode("").toCharArray();
	
	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF turns
	 * negative bytes into 0 to 255, e.g. -1 becomes 255 and then "FF".
	 */
	public static String toHexString(byte[] value) {
		char[] hex = new char[2 * value.length];
		int index = 0;
		
		for (byte b : value) {
			int v = b & 0xFF;
			hex[index++] = Character.toUpperCase(Character.forDigit(v >>> 4, 16));
			hex[index++] = Character.toUpperCase(Character.forDigit(v & 0x0F, 16));
		}
		
		return new String(hex);
	}
	
	/**
	 * Returns null for null input; halving the length with integer division drops a trailing odd
	 * character, e.g. "ABC" gives one byte 0xAB; a non-hex pair makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static byte[] fromHexString(String hex) {
		byte[] retval = null;
		if (hex != null) {
			retval = new byte[hex.length()/2];
			for (int i=0; i<retval.length; i++) {
				retval[i] = (byte)(Integer.parseInt(hex.substring(i*2, i*2 + 2), 16) & 0xff);
			}
		}
		return retval;
	}
	
	/**
	 * Formats value with a pattern made of two decoded pieces with length placed between them.
	 */
	public static String formatWithPadding(int length, int value) {
		StringBuilder sb = new StringBuilder();
		sb.append(GAManager.decode("")).append(length).append(Intents.decodeString(""));
		return String.format(sb.toString(), value);
	}
	
	/**
	 * The count placed in the pattern is length * 2 minus the hex length: length 4 and "AB" give
	 * hex "4142" and count 4; 0 is formatted with that pattern and appended.
	 */
	public static String hexEncodePadded(int length, String value) {
		String str = toHexString(value.getBytes());
		
		return str + String.format(GAManager.decode("") + (length * 2 - str.length()) + Intents.decodeString(""), 0);
	}
	
	/**
	 * A null input falls back to the other one, or to "" when both are null.
	 */
	public static String joinUrl(String url, String path) {
		
		if (url == null && path == null) {
			return "";
		} else if (url == null) {
			return path;
		} else if (path == null) {
			return url;
		} else if (path.length() > 4 && path.substring(0, 4).compareTo(GAManager.decode("")) == 0){
			return path;
		} else if (path.length() > 0 && path.substring(0, 1).compareTo(Intents.decodeString("")) == 0){
			return url + path;
		} else {
			return url + GAManager.decode("") + path;
		}
	}
	
	/**
	 * getApplicationInfo throws when the package is unknown; any exception is reported as not
	 * installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 문자열 첫번째 문자의 ASCII 코드값을 임의로 변경한다
	 * 
	 * @param  s 코드값을 변환할 문자열
	 * @return 첫번째 문자만 다른 값으로 변환된 문자열
	 */
	public static String shiftFirstChar(String s) {
		String retval = s;
		// Null and empty strings come back unchanged.
		if (retval == null)
			return retval;
		if (retval.length() < 1)
			return retval;
		
		int shift;
		// The shift is 26 when the string starts with the decoded prefix, else 16; e.g. "1" (49)
		// plus 16 gives "A" (65), and the rest of the string is kept as is.
		if (retval.startsWith(Intents.decodeString("")))
			shift = 26;
		else
			shift = 16;
		
		char c = (char)(retval.charAt(0) + shift);
		
		return c + retval.substring(1, retval.length());
	}
}
