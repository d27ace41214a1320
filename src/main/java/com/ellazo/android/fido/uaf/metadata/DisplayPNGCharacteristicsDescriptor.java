package com.ellazo.android.fido.uaf.metadata;

/** DisplayPNGCharacteristicsDescriptor dictionary of the metadata (JSON form). */
public class DisplayPNGCharacteristicsDescriptor {
	private int width;
	private int height;
	/**
	 * Java bytes are signed, so a value of 255 reads back as -1; use & 0xFF to get the unsigned
	 * value.
	 */
	private byte bitDepth;
	private byte colorType;
	private byte compression;
	private byte filter;
	private byte interlace;
	private rgbPalletteEntry[] plte;

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public byte getBitDepth() { return bitDepth; }
	public byte getColorType() { return colorType; }
	public byte getCompression() { return compression; }
	public byte getFilter() { return filter; }
	public byte getInterlace() { return interlace; }
	/**
	 * Returns the plte entries, or null when the JSON has none.
	 */
	public rgbPalletteEntry[] getPallettes() { return plte; }
}
