/*
 * Builds a fixed-width byte record in memory. Each write emits exactly len bytes, truncating
 * longer data or padding shorter data with pad. Fields are appended in call order, and toByteArray
 * returns everything written so far.
 */
package com.talnolix.mcard.network.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class StreamWriter {
    protected ByteArrayOutputStream bos;
    protected String charset = "euc-kr";
    protected byte pad = ' ';

    /**
     * Used only for padding, so no single pad run may exceed its length.
     */
    protected byte[] tmpBuf = new byte[1024];

    public StreamWriter() {
        bos = new ByteArrayOutputStream();
    }

    public void setTempBufferSize(int size) {
        tmpBuf = new byte[size];
    }

    public void setCharset(String thd) {
        charset = thd;
    }

    public void setPadChar(byte pad) {
        this.pad = pad;
    }

    public int size() {
        return bos.size();
    }

    /**
     * Writes len pad bytes; used for null data and for the tail of short fields.
     */
    public void write(int len) {

        writePadding(len, pad);
    }

    public void write(String body) {
        // Uses the encoded byte count as width, so multibyte text is written whole.
        byte[] tmp = null;
        try {
            tmp = body.getBytes(charset);
        } catch (Exception e) {
            // unsupported charset: the field is written as padding only
        }
        write(tmp != null ? tmp.length : body.length(), tmp);
    }

    public void writePadding(int len, byte padd) {

            Arrays.fill(tmpBuf, 0, len,  padd);
            bos.write(tmpBuf, 0, len);
    }

    public void write(int len, byte[] data) {
        if (data == null) {
            write(len);
        } else {
            int bodyLeng = data.length;
            // Truncation counts bytes, so "ABCDE" with len 3 writes "ABC" and may split a
            // multibyte character.
            if (len <= bodyLeng) {
                bos.write(data, 0, len);
            } else {
                bos.write(data, 0, bodyLeng);
                // Short data is left-aligned: "AB" with len 5 writes "AB" plus three pad bytes.
                write(len - bodyLeng);
            }
        }
    }

    public void write(int len, String data) {
        byte[] tmp = null;
        try {
            if (data != null) {
                tmp = data.getBytes(charset);
            }
        } catch (Exception e) {
            // unsupported charset: the field is written as padding only
        }

        write(len, tmp);
    }

    public void write(int len, int data) {
        // Numbers are written left-aligned, then padded: 42 with len 5 gives "42   ".
        write(len, "" + data);
    }

    public void writeFillZero(int len, int data) {
        String tmp = "" + data;
        // Zero-fills on the left: 42 with len 5 gives "00042", but 123456 with len 4 is cut to
        // "1234".
        if (tmp.length() < len) {
            tmp = String.format("%0" + len + "d", data);
        }
        write(len, tmp);
    }
    public byte[] toByteArray() {
        // ByteArrayOutputStream returns a copy, so writing can continue afterward.
        byte[] result = bos.toByteArray();

        return result;
    }

}
