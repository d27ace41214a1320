package com.dalleria.mvaccine.crypto;

/** DER AlgorithmIdentifiers (RFC 3279, RFC 4055) that CertificateReader recognises. */
public final class CertTags {
    /**
     * The four identifiers differ only in this last byte; 0x0D is the count of the 13 bytes after
     * the two-byte header.
     */
    private static byte[] rsaAlgorithm(int last) {
        return new byte[] {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01,
                (byte) last, 0x05, 0x00};
    }

    // sha1WithRSAEncryption
    public static final byte[] VERSION_TAG = rsaAlgorithm(0x05);
    // sha256WithRSAEncryption
    public static final byte[] OPTIONAL_TAG_A = rsaAlgorithm(0x0B);
    // md5WithRSAEncryption
    public static final byte[] OPTIONAL_TAG_C = rsaAlgorithm(0x04);
    // rsaEncryption (the subject public key's algorithm)
    public static final byte[] ALGORITHM_ID = rsaAlgorithm(0x01);
}
