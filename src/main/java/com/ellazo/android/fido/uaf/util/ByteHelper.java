package com.ellazo.android.fido.uaf.util;

import java.io.ByteArrayOutputStream;

public final class ByteHelper {
	/** Upper-case hex, or "null" for a null array. */
	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null)
			return "null";
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	public static byte[] copyByteArray(byte[] src, int offset, int length) {
		// Throws ArrayIndexOutOfBoundsException when offset plus length runs past src.
		return TLVHelper.getValue(src, offset, length);
	}

	/** Concatenates the arrays in order; a null array adds nothing. */
	public static byte[] mergeMultipleByteArray(byte[]... arrays) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] a : arrays) {
			if (a != null)
				out.write(a, 0, a.length);
		}
		return out.toByteArray();
	}
}
