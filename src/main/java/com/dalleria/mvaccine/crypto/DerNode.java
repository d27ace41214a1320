package com.dalleria.mvaccine.crypto;

/**
 * One DER element read by DerParser. headerLength is how far to move on: past the header for
 * SEQUENCE and context elements (to their first child), past the whole element for INTEGER and
 * strings.
 */
public final class DerNode {
    // tag number (context number for [n] elements)
    public int kind;
    /**
     * readPrimitive adds the content length to this, so for primitives it spans the whole element.
     */
    public int headerLength;
    // content length
    public int length;
    // content of INTEGER and strings
    public byte[] bytes;
    // INTEGER value (low 32 bits)
    public int value;
}
