/*
 * Holds one colour palette entry tied to an AAID and a sequence number, with red, green and blue
 * components kept as shorts; setters store values as given, with no range check.
 */
package com.ellazo.android.fido.authenticator.db;

import java.util.Arrays;

public final class PaletteEntry {

    private byte[] aaid;

    private int seq;

    private short red;

    private short green;

    private short blue;

    public final void setBlue(short blue) {
        this.blue = blue;
    }

    public final void setRed(short red) {
        this.red = red;
    }

    /**
     * The AAID array is kept by reference, so changes made through the caller's array show here.
     */
    public final void setAAID(byte[] aaid) {
        this.aaid = aaid;
    }

    public final short getGreen() {
        return green;
    }

    public final void setGreen(short green) {
        this.green = green;
    }

    public final short getRed() {
        return red;
    }

    public final short getBlue() {
        return blue;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public final String toString() {
        // Prints the components as r, g and b under the label "Pallete", and the AAID bytes via
        // Arrays.toString.
        return "Pallete ["
                + "AAID=" + Arrays.toString(aaid) + ", "
                + "seq=" + seq + ", "
                + "r=" + red + ", "
                + "g=" + green + ", "
                + "b=" + blue
                + "]";
    }
}
