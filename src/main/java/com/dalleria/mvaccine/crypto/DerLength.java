package com.dalleria.mvaccine.crypto;

/** Size of the whole DER element (header and content) at an offset. */
public class DerLength {
    private final int size;

    public DerLength(byte[] data, int offset) throws CertParseException {
        DerNode node = DerParser.read(data, offset);
        // For the header 0x30 0x82 0x01 0x00: 4 + 256 = 260 bytes.
        size = node.headerLength + node.length;
    }

    public int getSize() {
        return size;
    }
}
