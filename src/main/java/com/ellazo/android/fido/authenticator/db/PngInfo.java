/*
 * Holds the header values of one PNG image stored under an AAID and a sequence number: width and
 * height as ints, plus five single-byte fields for bit depth, colour type, compression, filter and
 * interlace. Each accessor only stores or returns its field, with no validation.
 */
package com.ellazo.android.fido.authenticator.db;

import java.util.Arrays;

public final class PngInfo {

    private int seq;
    private byte[] aaid;
    private int width;
    private int height;
    /**
     * Java bytes are signed, so a stored value above 127 reads back negative, for example 200 as
     * -56; mask with 0xFF to recover 0 to 255.
     */
    private byte bitDepth;
    private byte colorType;
    private byte compression;
    private byte filter;
    private byte interlace;

    public final void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * The array is stored as passed, not copied, so the caller's later changes to it show in this
     * object.
     */
    public final void setAAID(byte[] aaid) {
        this.aaid = aaid;
    }

    public final byte[] getAAID() {
        return aaid;
    }

    public final byte getBitDepth() {
        return bitDepth;
    }

    public final void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    public final byte getColorType() {
        return colorType;
    }

    public final void setCompression(byte compression) {
        this.compression = compression;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final byte getCompression() {
        return compression;
    }

    public final void setFilter(byte filter) {
        this.filter = filter;
    }

    public final byte getFilter() {
        return filter;
    }

    public final void setInterlace(byte interlace) {
        this.interlace = interlace;
    }

    public final int getHeight() {
        return height;
    }

    public final byte getInterlace() {
        return interlace;
    }

    public final int getSeq() {
        return seq;
    }

    public final int getWidth() {
        return width;
    }

    @Override
    public final String toString() {
        // Prints the byte fields as signed numbers, so a stored 0xFF shows as -1, and the AAID
        // through Arrays.toString.
        return "PNG ["
                + "AAID=" + Arrays.toString(aaid) + ", "
                + "seq=" + seq + ", "
                + "width=" + width + ", "
                + "height=" + height + ", "
                + "bitDepth=" + bitDepth + ", "
                + "colorType=" + colorType + ", "
                + "compression=" + compression + ", "
                + "filter=" + filter + ", "
                + "interlace=" + interlace
                + "]";
    }
}
