/*
 * Reads fixed-width fields in sequence from a byte array. Every read first checks that at least
 * len bytes remain, throwing IOException otherwise, then advances the stream, so fields must be
 * read in record order. Text is decoded with charset, and numbers are parsed from trimmed text.
 * Each read goes through the shared tmpBuf, except readByte, which returns its own array.
 */
package com.talnolix.mcard.network.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;


public class StreamReader {
    protected int size;
    protected ByteArrayInputStream bis;
    protected String charset = "euc-kr";
    /**
     * Scratch space reused by every read, so len may not exceed its length; call setTempBufferSize
     * before reading longer fields.
     */
    protected byte[] tmpBuf = new byte[200 * 1024];

    public StreamReader(byte[] rawData) {
        bis = new ByteArrayInputStream(rawData);
        if (rawData == null) {
            this.size = 0;
        } else {
            this.size = rawData.length;
        }
    }

    public StreamReader(byte[] rawData, int adjustedSize) {
        // Only the first adjustedSize bytes are readable, and size reports that limit.
        bis = new ByteArrayInputStream(rawData, 0, adjustedSize);
        if (rawData == null) {
            this.size = 0;
        } else {
            this.size = adjustedSize;
        }
    }

    public void setTempBufferSize(int bufSize) {
        tmpBuf = new byte[bufSize];
    }

    public int available() {
        return bis.available();
    }

    public void setCharset(String enc) {
        charset = enc;
    }

    public void readTemp(int len) throws IOException {
        if (bis.available() < len) {
            throw new IOException();
        }
        bis.read(tmpBuf, 0 , len);
    }

    public String read(int len) throws IOException {
        if (bis.available() < len)
            throw new IOException();

        bis.read(tmpBuf, 0 , len);
        // The String is decoded from tmpBuf, so later reads don't change it.
        return new String(tmpBuf, 0 ,len, charset);
    }

    public byte[] readByte(int len) throws IOException {
        if (bis.available() < len)
            throw new IOException();

        byte[] data = new byte[len];
        bis.read(data, 0 ,len);
        return data;
    }

    public int readInt(int len) throws IOException {
        if (bis.available() < len) {
            throw new IOException();
        }

        bis.read(tmpBuf, 0 , len);
        // No charset is given, so the digits decode with the platform default. A blank field
        // throws NumberFormatException, while "  42" with len 4 gives 42.
        return Integer.parseInt(new String(tmpBuf, 0 ,len).trim());
    }

    public int readIntZero(int len) throws IOException {
        if (bis.available() < len) {
            throw new IOException();
        }

        bis.read(tmpBuf, 0 , len);
        String d = new String(tmpBuf, 0 ,len).trim();
        // Blank fields yield 0 instead of throwing: "    " with len 4 gives 0.
        return d.length() < 1 ? 0 : Integer.parseInt(d);
    }

    public long readLongZero(int len) throws IOException {
        if (bis.available() < len) {
            throw new IOException();
        }

        bis.read(tmpBuf, 0 , len);
        String d = new String(tmpBuf, 0 ,len).trim();
        return d.length() < 1 ? 0 : Long.parseLong(d);
    }

    public boolean readBoolean(int len) throws IOException {
       // True only when the field parses to 1: "01" gives true, while blank or "2" gives false.
       return 1 == readIntZero(len);
    }

    public boolean readYN(int len) throws IOException {
        // The field isn't trimmed, so "Y " read with len 2 is false.
        return "y".equalsIgnoreCase(read(len));
    }

    public float readFloat(int len, float scale) throws IOException {
        int intVal = readIntZero(len);
        // The field is an int scaled afterwards: "1234" with scale 0.01f gives 12.34.
        return intVal * scale;
    }

}
