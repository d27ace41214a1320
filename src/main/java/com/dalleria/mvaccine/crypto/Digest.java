package com.dalleria.mvaccine.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 (20 bytes) through the JDK. */
public final class Digest {
    private final MessageDigest sha;

    public Digest() {
        try {
            // Every Java platform must provide SHA-1, so this path should not be reached.
            sha = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data, int offset, int length) {
        sha.update(data, offset, length);
    }

    // writes the hash of what was updated to out at offset, and starts over
    public void doFinal(byte[] out, int offset) {
        // digest() resets the hash; out needs 20 bytes free from offset.
        System.arraycopy(sha.digest(), 0, out, offset, 20);
    }

    public byte[] digest(byte[] data) {
        return sha.digest(data);
    }
}
