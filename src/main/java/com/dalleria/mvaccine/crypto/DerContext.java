package com.dalleria.mvaccine.crypto;

/** The extensions element of a certificate; consumed is its size. */
public final class DerContext extends DerLength {
    public final int consumed;

    public DerContext(byte[] data, int offset) throws CertParseException {
        super(data, offset);
        // Header plus content, not the content alone.
        consumed = getSize();
    }
}
