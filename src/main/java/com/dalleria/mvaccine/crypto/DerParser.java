/*
 * Reads DER tag-length-value headers from a byte array at a given offset. read does the bounds and
 * length decoding, and the typed readers check the tag byte; the primitive readers also copy the
 * content. Each returns a DerNode whose headerLength tells the caller how far to advance: to the
 * first child for SEQUENCE and context elements, or past the whole element for INTEGER and
 * strings. Every failure throws CertParseException naming the offset.
 */
package com.dalleria.mvaccine.crypto;

import java.math.BigInteger;
import java.util.Arrays;

/** Reads DER elements (X.690) out of a byte array. */
public final class DerParser {

    public static String decode(String s) {
        return s;
    }

    public DerNode readSequence(byte[] data, int offset) throws CertParseException {
        DerNode node = read(data, offset);
        // read runs first, so its bounds check already covers data[offset]. 0x30 is the
        // constructed SEQUENCE tag.
        if (data[offset] != 0x30) {
            throw new CertParseException("no SEQUENCE at " + offset);
        }
        return node;
    }

    // a constructed context-specific element [n]; kind is n
    public DerNode readNode(byte[] data, int offset) throws CertParseException {
        DerNode node = read(data, offset);
        // Top bits 101 mean context-specific and constructed. For example, 0xA3 passes with kind
        // 3.
        if ((data[offset] & 0xE0) != 0xA0) {
            throw new CertParseException("no context element at " + offset);
        }
        return node;
    }

    public DerNode readInteger(byte[] data, int offset) throws CertParseException {
        DerNode node = readPrimitive(data, offset, 0x02, 0x02);
        // BigInteger reads the content as signed two's complement, and intValue keeps the low 32
        // bits. Content 0x00 0xFF gives 255, and a single 0xFF gives -1.
        node.value = new BigInteger(node.bytes).intValue();
        return node;
    }

    // an OCTET STRING or a BIT STRING
    public DerNode readOctetString(byte[] data, int offset) throws CertParseException {
        return readPrimitive(data, offset, 0x04, 0x03);
    }

    // 0 when pattern[patternOffset..+length] equals data[offset..+length]
    public int matchesAt(byte[] pattern, int patternOffset, byte[] data, int offset, int length) {
        // A data slice outside the array counts as a mismatch instead of throwing.
        if (offset < 0 || offset + length > data.length) {
            return 1;
        }
        return Arrays.equals(pattern, patternOffset, patternOffset + length, data, offset, offset + length) ? 0 : 1;
    }

    // 0 when both blocks are equal
    public int compareDigest(byte[] a, byte[] b) {
        return Arrays.equals(a, b) ? 0 : 1;
    }

    private DerNode readPrimitive(byte[] data, int offset, int tag, int otherTag) throws CertParseException {
        DerNode node = read(data, offset);
        if (data[offset] != tag && data[offset] != otherTag) {
            throw new CertParseException("unexpected tag " + (data[offset] & 0xFF) + " at " + offset);
        }
        // For a BIT STRING, the leading unused-bits byte stays in bytes.
        node.bytes = Arrays.copyOfRange(data, offset + node.headerLength, offset + node.headerLength + node.length);
        // Moving headerLength past the content makes the caller skip the whole element.
        node.headerLength += node.length;
        return node;
    }

    // tag and length; headerLength is the header's size
    static DerNode read(byte[] data, int offset) throws CertParseException {
        if (offset < 0 || offset + 2 > data.length) {
            throw new CertParseException("no element at " + offset);
        }
        DerNode node = new DerNode();
        node.kind = data[offset] & 0x1F;
        int first = data[offset + 1] & 0xFF;
        int header = 2;
        int length = first;
        // Long form: the low seven bits give the count of length bytes, at most three. For
        // example, 0x82 0x01 0x00 gives count 2, length 256 and a header of 4.
        if (first > 0x80) {
            int count = first & 0x7F;
            if (count > 3 || offset + 2 + count > data.length) {
                throw new CertParseException("bad length at " + offset);
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[offset + 2 + i] & 0xFF);
            }
            header += count;
        } else if (first == 0x80) {
            throw new CertParseException("indefinite length at " + offset);
        }
        // Rejects any length that claims more bytes than remain in the array, so the content copy
        // stays in bounds.
        if (offset + header + length > data.length) {
            throw new CertParseException("element at " + offset + " runs past the data");
        }
        node.headerLength = header;
        node.length = length;
        return node;
    }
}
