/*
 * Walks a DER-encoded certificate-like structure in a byte array and stores its pieces in public
 * and package fields. parse reads the outer sequence and hands off to readTbsCertificate, which
 * calls the field readers in a fixed order. Each reader takes the array and a start offset and
 * returns how many bytes it consumed, so the caller adds that result to its cursor. The validity
 * dates are shifted nine hours as they are read, and isValidNow later compares their date digits
 * with today's calendar date. All low-level decoding goes through the shared DerParser, and
 * malformed input is reported as CertParseException.
 */
package com.dalleria.mvaccine.crypto;

import java.util.Calendar;

public class CertificateReader {
    public static final String EMPTY_1 = "";
    public static final String EMPTY_2 = "";
    public static final String EMPTY_3 = "";

    public int versionIndex;
    /**
     * Set by readVersion to the decoded integer plus one.
     */
    public int sequenceNumber;
    public byte[] attributeValue;
    public byte[] rawTlv;
    public String tagName;
    /**
     * notBefore and notAfter hold the shifted YYMMDDhhmmssZ text as ASCII bytes, and isValidNow
     * reads only their first six digits.
     */
    public byte[] notBefore;
    public byte[] notAfter;
    public byte[] signature;
    public byte[] optionsBytes;
    public byte[] issuerBytes;
    public DerParser parser;

    byte[] subjectBytes;
    DerContext algorithmReader;
    DerLength headerReader;
    DerLength reader;
    byte[] headerBytes;
    byte[] bodyBytes;

    /**
     * Only the parser is created here; every other field stays null or empty until the matching
     * reader runs, so isValidNow and the byte fields are usable only after parse.
     */
    public CertificateReader() {
        this.attributeValue = null;
        this.rawTlv = null;
        this.tagName = "";
        this.headerReader = null;
        this.reader = null;
        this.headerBytes = null;
        this.bodyBytes = null;
        this.notBefore = null;
        this.notAfter = null;
        this.signature = null;
        this.optionsBytes = null;
        this.issuerBytes = null;
        this.algorithmReader = null;
        this.subjectBytes = null;
        this.parser = new DerParser();
    }

    /**
     * The node at n must be of kind 0, and the integer is read right after that node's header; the
     * count returned runs from n through the end of the integer's header.
     */
    public int readVersion(byte[] array, int n) throws CertParseException {
        DerNode derNode = this.parser.readNode(array, n);
        if (derNode.kind != 0) {
            throw new CertParseException(ErrorText.text(""));
        }
        int n2 = n + derNode.headerLength;
        DerNode derNode2 = this.parser.readInteger(array, n2);
        this.sequenceNumber = derNode2.value + 1;
        return n2 + derNode2.headerLength - n;
    }

    public int readSubject(byte[] array, int n) throws CertParseException {
        DerNode derNode = this.parser.readOctetString(array, n);
        this.subjectBytes = new byte[derNode.length];
        System.arraycopy(derNode.bytes, 0, this.subjectBytes, 0, derNode.length);
        return n + derNode.headerLength - n;
    }

    /**
     * When the bytes at n equal one of the three tag constants, exactly that constant's length is
     * consumed; otherwise a whole sequence (header plus content) is skipped, so the field is
     * optional.
     */
    public int skipMarker(byte[] array, int n) throws CertParseException {
        if (this.parser.matchesAt(CertTags.VERSION_TAG, 0, array, n, CertTags.VERSION_TAG.length) == 0) {
            this.tagName = "";
            return CertTags.VERSION_TAG.length;
        }
        if (this.parser.matchesAt(CertTags.OPTIONAL_TAG_C, 0, array, n, CertTags.OPTIONAL_TAG_C.length) == 0) {
            this.tagName = "";
            return CertTags.OPTIONAL_TAG_C.length;
        }
        if (this.parser.matchesAt(CertTags.OPTIONAL_TAG_A, 0, array, n, CertTags.OPTIONAL_TAG_A.length) == 0) {
            this.tagName = "";
            return CertTags.OPTIONAL_TAG_A.length;
        }
        this.tagName = "";
        DerNode derNode = this.parser.readSequence(array, n);
        return derNode.headerLength + derNode.length;
    }

    /**
     * Keeps the integer's bytes and value, and copies the raw bytes from n up to the returned
     * count into rawTlv.
     */
    public int readSerial(byte[] array, int n) throws CertParseException {
        DerNode derNode = this.parser.readInteger(array, n);
        this.attributeValue = derNode.bytes;
        this.versionIndex = derNode.value;
        int n2 = n + derNode.headerLength - n;
        this.rawTlv = new byte[n2];
        System.arraycopy(array, n, this.rawTlv, 0, n2);
        return n2;
    }

    /**
     * Copies getSize() bytes starting at n, header included, because the copy begins at the
     * element's first byte.
     */
    public int readBodyBytes(byte[] array, int n) throws CertParseException {
        this.reader = new DerLength(array, n);
        int size = this.reader.getSize();
        this.bodyBytes = new byte[size];
        System.arraycopy(array, n, this.bodyBytes, 0, size);
        return this.reader.getSize();
    }

    /**
     * Dispatches on the node kind after its header: 1 fills optionsBytes, 2 fills issuerBytes, 3
     * builds a DerContext, and any other kind throws.
     */
    public int readExtension(byte[] array, int n) throws CertParseException {
        DerNode derNode = this.parser.readNode(array, n);
        int n2 = n + derNode.headerLength;
        int n3;
        if (derNode.kind == 1) {
            n3 = this.readOptions(array, n2);
        } else if (derNode.kind == 2) {
            n3 = this.readIssuer(array, n2);
        } else {
            if (derNode.kind != 3) {
                throw new CertParseException(ErrorText.text(""));
            }
            this.algorithmReader = new DerContext(array, n2);
            n3 = this.algorithmReader.consumed;
        }
        return n2 + n3 - n;
    }

    /**
     * Reads two UTCTime values in a row inside a sequence and replaces each one with its
     * nine-hour-shifted form.
     */
    public int readValidity(byte[] array, int n) throws CertParseException {
        DerNode derNode = this.parser.readSequence(array, n);
        int n2 = n + derNode.headerLength;
        this.notBefore = this.readUtcTime(array, n2);
        this.notBefore = this.convertDate(this.notBefore);
        // Advances by a 2-byte tag-and-length plus the converted length. This equals the raw
        // element size only when the converted text is as long as the original, as with 13-byte
        // YYMMDDhhmmssZ input.
        n2 += 2 + this.notBefore.length;
        this.notAfter = this.readUtcTime(array, n2);
        this.notAfter = this.convertDate(this.notAfter);
        n2 += 2 + this.notAfter.length;
        return n2 - n;
    }

    /**
     * Parses YYMMDDhhmmss from the first twelve characters, adds nine hours and carries at most
     * one step into the day, month and year. Seconds and minutes pass through unchanged.
     */
    private byte[] convertDate(final byte[] array) {
        final String anObject = new String(array);
        final StringBuilder sb = new StringBuilder(DerParser.decode(""));
        int v3 = 0;
        final int int1 = Integer.parseInt(sb.append(anObject.substring(0, 2)).toString());
        final int int2 = Integer.parseInt(anObject.substring(2, 4));
        final int int3 = Integer.parseInt(anObject.substring(4, 6));
        int int4 = Integer.parseInt(anObject.substring(6, 8));
        final int int5 = Integer.parseInt(anObject.substring(8, 10));
        final int int6 = Integer.parseInt(anObject.substring(10, 12));
        // moves the time nine hours ahead, carrying over into the day, month and year
        int4 += 9;
        int dayCarry;
        if (int4 >= 24) {
            int4 -= 24;
            dayCarry = 1;
        }
        else {
            dayCarry = 0;
        }
        int n2;
        // The month length comes from the original month, because the day being carried still
        // belongs to that month.
        if (int2 == 1 || int2 == 3 || int2 == 5 || int2 == 7 || int2 == 8 || int2 == 10 || int2 == 12) {
            n2 = 31;
        }
        else if (int2 == 2) {
            // Leap year test on int1: divisible by 400, or by 4 but not by 100.
            if ((int1 % 4 == 0 && int1 % 100 == 0 && int1 % 400 == 0) || (int1 % 4 == 0 && int1 % 100 != 0)) {
                n2 = 29;
            }
            else {
                n2 = 28;
            }
        }
        else {
            n2 = 30;
        }
        int v5 = int3 + dayCarry;
        int n3 = 0;
        // Example: 31 Dec at 20:00 gives hour 29, so hour 5 and dayCarry 1. Day 31+1=32 exceeds
        // 31, so day 1 and month 13, and month 13 exceeds 12, so month 1 and v3=1.
        if (v5 - n2 > 0) {
            v5 -= n2;
            n3 = 1;
        }
        int v4 = int2 + n3;
        if (v4 - 12 > 0) {
            v3 = 1;
            v4 = 1;
        }
        // The year is written back as two digits, (int1+v3) mod 100, zero-padded like every other
        // field.
        String s2 = Integer.toString((int1 + v3) % 100);
        if (s2.length() == 1) {
            s2 = new StringBuilder(String.valueOf('0')).append(s2).toString();
        }
        String s3 = Integer.toString(v4);
        if (s3.length() == 1) {
            s3 = new StringBuilder(String.valueOf('0')).append(s3).toString();
        }
        String s4 = Integer.toString(v5);
        if (s4.length() == 1) {
            s4 = new StringBuilder(String.valueOf('0')).append(s4).toString();
        }
        String s5 = Integer.toString(int4);
        if (s5.length() == 1) {
            s5 = new StringBuilder(String.valueOf('0')).append(s5).toString();
        }
        String s6 = Integer.toString(int5);
        if (s6.length() == 1) {
            s6 = new StringBuilder(String.valueOf('0')).append(s6).toString();
        }
        String s7 = Integer.toString(int6);
        if (s7.length() == 1) {
            s7 = new StringBuilder(String.valueOf('0')).append(s7).toString();
        }
        // Yields 13 ASCII bytes, YYMMDDhhmmss followed by 'Z'.
        return new StringBuilder(String.valueOf(s2)).append(s3).append(s4).append(s5).append(s6).append(s7).append('Z').toString().getBytes();
    }

    /**
     * Parses at once, so a malformed array fails construction with CertParseException.
     */
    public CertificateReader(final byte[] array) throws CertParseException {
        this();
        this.parse(array);
    }

    /**
     * Returns 1 when today's date lies within notBefore..notAfter, both ends inclusive, comparing
     * year, month and day only; otherwise 0. The years are read as 2000 plus the two digits.
     */
    public int isValidNow() {
        final int n = 2000 + (this.notBefore[0] - 48) * 10 + this.notBefore[1] - 48;
        final int n2 = (this.notBefore[2] - 48) * 10 + this.notBefore[3] - 48;
        final int n3 = (this.notBefore[4] - 48) * 10 + this.notBefore[5] - 48;
        final int n4 = 2000 + (this.notAfter[0] - 48) * 10 + this.notAfter[1] - 48;
        final int n5 = (this.notAfter[2] - 48) * 10 + this.notAfter[3] - 48;
        final int n6 = (this.notAfter[4] - 48) * 10 + this.notAfter[5] - 48;
        final Calendar instance = Calendar.getInstance();
        // Calendar fields 5, 2 and 1 are day of month, zero-based month (hence +1) and year.
        int value = instance.get(5);
        final int n7 = instance.get(2) + 1;
        final int value2 = instance.get(1);
        if ((value2 > n || (value2 == n && n7 > n2) || (value2 == n && n7 == n2 && value >= n3)) && (value2 < n4 || (value2 == n4 && n7 < n5) || (value2 == n4 && n7 == n5 && value <= n6))) {
            value = 1;
        }
        else {
            value = 0;
        }
        return value;
    }

    /**
     * Each fixed field reader runs in order, because each one starts where the previous one
     * stopped. After those, up to three readExtension calls follow, each only while the bytes
     * consumed since start are still below the sequence's declared content length.
     */
    public int readTbsCertificate(final byte[] array, int n) throws CertParseException {
        final int start = n;
        final DerNode node = this.parser.readSequence(array, n);
        n += node.headerLength;
        final int length = node.length;
        n += this.readVersion(array, n);
        n += this.readSerial(array, n);
        n += this.skipMarker(array, n);
        n += this.readHeader(array, n);
        n += this.readValidity(array, n);
        n += this.readBodyBytes(array, n);
        n += this.readSignature(array, n);
        int n2 = n;
        if (n - start < length) {
            n2 = n + this.readExtension(array, n);
        }
        n = n2;
        if (n2 - start < length) {
            n = n2 + this.readExtension(array, n2);
        }
        n2 = n;
        if (n - start < length) {
            n2 = n + this.readExtension(array, n);
        }
        return n2 - start;
    }

    public int readOptions(final byte[] array, final int n) throws CertParseException {
        final DerNode node = this.parser.readOctetString(array, n);
        this.optionsBytes = new byte[node.length];
        System.arraycopy(node.bytes, 0, this.optionsBytes, 0, node.length);
        return n + node.headerLength - n;
    }

    public int readIssuer(final byte[] array, final int n) throws CertParseException {
        final DerNode node = this.parser.readOctetString(array, n);
        this.issuerBytes = new byte[node.length];
        System.arraycopy(node.bytes, 0, this.issuerBytes, 0, node.length);
        return n + node.headerLength - n;
    }

    public int readHeader(final byte[] array, final int n) throws CertParseException {
        this.headerReader = new DerLength(array, n);
        final int size = this.headerReader.getSize();
        this.headerBytes = new byte[size];
        System.arraycopy(array, n, this.headerBytes, 0, size);
        return this.headerReader.getSize();
    }

    /**
     * Inside a sequence, the ALGORITHM_ID bytes must appear first or parsing throws. The octet
     * string after them becomes signature.
     */
    public int readSignature(final byte[] array, final int n) throws CertParseException {
        final DerNode node = this.parser.readSequence(array, n);
        final int n2 = n + node.headerLength;
        int v[] = { n2 };
        if (this.parser.matchesAt(CertTags.ALGORITHM_ID, 0, array, v[0], CertTags.ALGORITHM_ID.length) != 0) {
            throw new CertParseException(DerParser.decode(""));
        }
        v[0] += CertTags.ALGORITHM_ID.length;
        final DerNode node2 = this.parser.readOctetString(array, v[0]);
        this.signature = new byte[node2.length];
        System.arraycopy(node2.bytes, 0, this.signature, 0, node2.length);
        return v[0] + node2.headerLength - n;
    }

    /**
     * Requires tag 23 (DER UTCTime) and a single length byte, then returns a copy of exactly that
     * many content bytes.
     */
    public byte[] readUtcTime(final byte[] array, int n) throws CertParseException {
        if (array[n++] != 23) {
            throw new CertParseException(ErrorText.text(""));
        }
        final byte b = array[n++];
        final byte[] array2 = new byte[b];
        System.arraycopy(array, n, array2, 0, b);
        return array2;
    }

    /**
     * Like skipMarker but with only the version tag as a shortcut; anything else is skipped as a
     * whole sequence.
     */
    public int skipVersionMarker(final byte[] array, final int n) throws CertParseException {
        if (this.parser.matchesAt(CertTags.VERSION_TAG, 0, array, n, CertTags.VERSION_TAG.length) == 0) {
            return CertTags.VERSION_TAG.length;
        }
        final DerNode node = this.parser.readSequence(array, n);
        return node.headerLength + node.length;
    }

    /**
     * The offset starts after the outer sequence header, and readSubject receives the cursor after
     * the marker has been skipped.
     */
    public void parse(final byte[] array) throws CertParseException {
        final DerNode node = this.parser.readSequence(array, 0);
        int n = 0 + node.headerLength;
        n += this.readTbsCertificate(array, n);
        this.readSubject(array, n += this.skipVersionMarker(array, n));
    }
}
