package com.ellazo.android.fido.uaf.metadata;

/** rgbPalletteEntry dictionary of the metadata. */
public class rgbPalletteEntry {
	/**
	 * A short holds channel values 0 to 255 without the sign problems of byte.
	 */
	private short r;
	private short g;
	private short b;

	public short getR() { return r; }
	public short getG() { return g; }
	public short getB() { return b; }
}
