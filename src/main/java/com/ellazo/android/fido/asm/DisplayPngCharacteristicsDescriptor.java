/*
 * Reads and writes one PNG display descriptor as a complete TLV under tag 10251. The value is a
 * fixed 13-byte part (width and height as 4-byte ints, then bitDepth, colorType, compression,
 * filter and interlace as single bytes), followed by an optional palette of 6-byte RgbPaletteEntry
 * records. parse and encode use the same field order. getEncodedLength gives the value length
 * without the 4-byte header, which AuthenticatorInfo2 adds when sizing its own buffer.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Arrays;

/**
 * PNG 표시 특성(DisplayPNGCharacteristicsDescriptor)을 TLV 형식으로 인코딩/디코딩한다.
 * 
 */

public final class DisplayPngCharacteristicsDescriptor {

    // struct for the DisplayPNGCharacteristicsDescriptor data type
    private int  width;
    private int  height;
    private byte bitDepth;
    private byte colorType;
    private byte compression;
    private byte filter;
    private byte interlace;
    /**
     * Null when the descriptor carries no palette; parse never stores an empty array.
     */
    private RgbPaletteEntry[] plte;

    /**
     * @param displayPNGCharacteristicsDescriptor 파스하려는 TLV 바이트 배열
     * 
     */
    public static DisplayPngCharacteristicsDescriptor parse(
            byte[] displayPNGCharacteristicsDescriptor) throws AuthException {
        // Failures throw AuthException without a message, and reads that raise
        // IndexOutOfBoundsException become the same exception.
        try {

            DisplayPngCharacteristicsDescriptor characteric = new DisplayPngCharacteristicsDescriptor();

            int marker = 0;

            if (displayPNGCharacteristicsDescriptor == null) {
                throw new AuthException();
            }
            short len, tmpLen;
            short tag = TLVHelper.getTag(
                    displayPNGCharacteristicsDescriptor, marker);
            if ((tag & 0xFFFF) != 10251) {
                throw new AuthException();
            }
            marker += 2;
            // The length field decides how many palette entries follow the 13 fixed bytes.
            len = TLVHelper.getLength(
                    displayPNGCharacteristicsDescriptor, marker);
            marker += 2;

            characteric.setWidth(TLVHelper.getIntValue(
                    displayPNGCharacteristicsDescriptor, marker));
            marker += 4;
            characteric
                    .setHeight(TLVHelper.getIntValue(
                            displayPNGCharacteristicsDescriptor,
                            marker));
            marker += 4;
            characteric.setBitDepth(displayPNGCharacteristicsDescriptor[marker]);
            marker += 1;
            characteric.setColorType(displayPNGCharacteristicsDescriptor[marker]);
            marker += 1;
            characteric.setCompression(displayPNGCharacteristicsDescriptor[marker]);
            marker += 1;
            characteric.setFilter(displayPNGCharacteristicsDescriptor[marker]);
            marker += 1;
            characteric.setInterlace(displayPNGCharacteristicsDescriptor[marker]);
            marker += 1;
            // Whatever remains after the fixed 13 bytes must be whole palette entries. A length of
            // 25 leaves 12, which is two entries; 13 leaves 0 and plte stays null; 20 leaves 7 and
            // is rejected.
            len -= 13;


            if (len == 0) {
                characteric.setPlte(null);
                return characteric;
            }
            else if (len % 6 != 0) {
                throw new AuthException();
            }

            tmpLen = (short) (len / 6);

            RgbPaletteEntry[] palettes = new RgbPaletteEntry[tmpLen];

            for (int i = 0; i < len / 6; i++) {
                RgbPaletteEntry palette = new RgbPaletteEntry();
                // Each entry is three shorts in red, green, blue order, 2 bytes each, the same
                // order encode writes them.
                palette.setRed(TLVHelper
                        .getShortValue(
                                displayPNGCharacteristicsDescriptor,
                                marker));
                marker += 2;
                palette.setGreen(TLVHelper
                        .getShortValue(
                                displayPNGCharacteristicsDescriptor,
                                marker));
                marker += 2;
                palette.setBlue(TLVHelper
                        .getShortValue(
                                displayPNGCharacteristicsDescriptor,
                                marker));
                marker += 2;
                palettes[i] = palette;
            }

            characteric.setPlte(palettes);

            return characteric;

        } catch (IndexOutOfBoundsException e) {
            throw new AuthException();
        }
    }

    /**
     * Counts the value length only: 13 fixed bytes plus 6 per palette entry, so 2 entries give 25.
     */
    final int getEncodedLength() {
        int plteLen;
        if (this.plte == null) {
            plteLen = 0;
        }else {
            plteLen = this.plte.length*6;		 
        }
        return plteLen + 13;
    }

    public final void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setPlte(RgbPaletteEntry[] plte) {
        this.plte = plte;
    }

    public final void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final byte[] encode() throws AuthException {

        try {

            short len = (short) getEncodedLength();

            int marker = 0;				// 마커
            // Adds 4 for the tag and length header, so 2 palette entries need a 29-byte buffer.
            byte[] retByte = new byte[len + 4];	// 넣어줄 byte array 크기 : 값 길이 + 4

            /* Tag_Display_PNG_Characteristics */
            TLVHelper.setTag(
                    (short) 10251,
                    retByte, marker);
            marker += 2;

            TLVHelper.setLength(len, retByte, marker);
            marker += 2;

            TLVHelper.setIntValue(this.width, retByte, marker);
            marker += 4;

            TLVHelper.setIntValue(this.height, retByte, marker);
            marker += 4;

            retByte[marker] = this.bitDepth;
            marker += 1;

            retByte[marker] = this.colorType;
            marker += 1;

            retByte[marker] = this.compression;
            marker += 1;

            retByte[marker] = this.filter;
            marker += 1;

            retByte[marker] = this.interlace;
            marker += 1;



            // With no palette, the fixed part fills the buffer exactly, since getEncodedLength
            // counted no entries.
            if (this.plte == null) {
                return retByte;
            }

            else {

                for (int i = 0; i < this.plte.length; i++) {
                    short r = this.plte[i].getRed();
                    TLVHelper.setShortValue(r, retByte, marker);
                    marker += 2;
                    short g = this.plte[i].getGreen();
                    TLVHelper.setShortValue(g, retByte, marker);
                    marker += 2;
                    short b = this.plte[i].getBlue();
                    TLVHelper.setShortValue(b, retByte, marker);
                    marker += 2;
                }
            }



            return retByte;
        }
        catch (IndexOutOfBoundsException e) {
            throw new AuthException();
        }
    }

    public final void setCompression(byte compress) {
        this.compression = compress;
    }

    public final void setFilter(byte filter) {
        this.filter = filter;
    }

    public final void setInterlace(byte interlace) {
        this.interlace = interlace;
    }

    @Override
    public final String toString() {
        return "DisplayPNGCharacteristicsDescriptor [width=" + this.width
                + ", height=" + this.height + ", bitDepth="
                + this.bitDepth + ", colorType=" + this.colorType
                + ", compression=" + this.compression + ", filter="
                + this.filter + ", interlace=" + this.interlace + ", plte="
                + Arrays.toString(this.plte) + "]";
    }
}
