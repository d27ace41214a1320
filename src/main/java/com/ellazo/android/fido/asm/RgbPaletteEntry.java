/*
 * Holds one palette colour as three shorts. DisplayPngCharacteristicsDescriptor reads and writes
 * them as 2-byte values in red, green, blue order, six bytes per entry.
 */
package com.ellazo.android.fido.asm;

/**
 * RGB 팔레트 항목 정보를 가지고 있는 클래스
 * 
 */
public final class RgbPaletteEntry {

  // rgbPalletteEntry data type structure
  private short red;
  private short green;
  private short blue;

  public final short getBlue() {
    return this.blue;
  }

  public final void setBlue(short b) {
    this.blue = b;
  }

  public final short getGreen() {
    return this.green;
  }

  public final void setGreen(short g) {
    this.green = g;
  }

  public final short getRed() {
    return this.red;
  }

  public final void setRed(short r) {
    this.red = r;
  }

  @Override
  public final String toString() {
    return "rgbPalletteEntry [r=" + this.red + ", g=" + this.green + ", b="
        + this.blue + "]";
  }

}
