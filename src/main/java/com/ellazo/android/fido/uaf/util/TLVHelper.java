package com.ellazo.android.fido.uaf.util;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

/**
 * UAF TLV fields: 2-byte tag, 2-byte length, then the value; numbers are little-endian.
 */
public final class TLVHelper {
	public static short getTag(byte[] data, int offset) {
		// Little-endian: bytes 01 3E give 0x3E01. Values above 0x7FFF come back negative, so mask
		// lengths with 0xFFFF.
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	public static short getLength(byte[] data, int offset) {
		return getTag(data, offset);
	}

	public static short getShortValue(byte[] data, int offset) throws AuthException {
		// Throws AuthException when the two bytes are not both inside data.
		if (offset < 0 || offset + 2 > data.length)
			throw new AuthException("2바이트 값이 버퍼 밖에 있음");
		return getTag(data, offset);
	}

	public static int getIntValue(byte[] data, int offset) {
		// offset through offset+3 must lie inside data; e.g. bytes 78 56 34 12 give 0x12345678.
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	public static byte[] getValue(byte[] data, int offset, int length) {
		byte[] value = new byte[length];
		System.arraycopy(data, offset, value, 0, length);
		return value;
	}

	public static void setTag(short tag, byte[] dest, int offset) {
		dest[offset] = (byte) tag;
		dest[offset + 1] = (byte) (tag >> 8);
	}

	public static void setLength(short length, byte[] dest, int offset) {
		setTag(length, dest, offset);
	}

	public static void setShortValue(short value, byte[] dest, int offset) {
		setTag(value, dest, offset);
	}

	public static void setIntValue(int value, byte[] dest, int offset) {
		// Low half first, then the high half: 0x12345678 is written 78 56 34 12.
		setTag((short) value, dest, offset);
		setTag((short) (value >> 16), dest, offset + 2);
	}

	public static void setValue(byte[] value, byte[] dest, int offset) {
		System.arraycopy(value, 0, dest, offset, value.length);
	}

	/** The two bytes of a short in TLV order. */
	public static byte[] convertBytes(short value) {
		byte[] bytes = new byte[2];
		setShortValue(value, bytes, 0);
		return bytes;
	}

	/** One TLV element: the tag, the summed length of the parts, then the parts in order. */
	public static byte[] tlv(short tag, byte[]... parts) {
		byte[] value = ByteHelper.mergeMultipleByteArray(parts);
		// Four header bytes, then the value; the summed length must not exceed 65535 to fit its
		// field. E.g. tag 0x2E05 with {0xAA} gives 05 2E 01 00 AA.
		byte[] out = new byte[4 + value.length];
		setTag(tag, out, 0);
		setLength((short) value.length, out, 2);
		setValue(value, out, 4);
		return out;
	}
}
