package com.lormeria.crypto;

public class HexUtils {

	public static byte[] hexStringToByteArray(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Two characters per byte, so an odd last character is ignored; "0AFF" gives {0x0A,
			// -1}.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	// hex of the first length bytes of buffer
	public static String ByteArrayToHexString(byte[] buffer, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++) {
			sb.append(String.format("%02X", buffer[i] & 0xFF));
		}
		return sb.toString();
	}

	// eight hex digits
	public static String toHexString(int value) {
		return toHexString(value, 8);
	}

	// hex of value, zero-filled to width digits
	public static String toHexString(int value, int width) {
		// Digits are never cut: toHexString(0x12345, 4) gives "12345".
		return String.format("%0" + width + "X", value);
	}
}
