/*
 * Computes an HMAC over a 64-byte block with a 20-byte Digest output. The constructor keys the
 * inner digest, update feeds message bytes into it, and doFinal runs the outer digest over the
 * inner result.
 */
package com.dalleria.mvaccine.crypto;

public final class HmacSha1
{
    Digest digest;
    public byte[] key;
    public int keyLength;
    public static final int BLOCK_SIZE = 64;

    public HmacSha1(final byte[] array) {
        this.key = new byte[64];
        int keyLength;
        // Keys longer than 64 bytes are truncated to their first 64 bytes, and shorter keys are
        // zero-padded by the fresh array.
        if (array.length > 64) {
            keyLength = 64;
        }
        else {
            keyLength = array.length;
        }
        this.keyLength = keyLength;
        System.arraycopy(array, 0, this.key, 0, keyLength);
        final byte[] array2 = new byte[64];
        for (int i = 0; i < 64; ++i) {
            // The inner pad XORs each key byte with 0x36 and is digested before any message bytes.
            array2[i] = (byte)(this.key[i] ^ 0x36);
        }
        (this.digest = new Digest()).update(array2, 0, 64);
    }

    /**
     * Finishes the inner hash, then digests key XOR 0x5C followed by those 20 bytes.
     */
    public byte[] doFinal() {
        final byte[] array = new byte[20];
        this.digest.doFinal(array, 0);
        final byte[] array2 = new byte[64];
        int i = 0;
        while (i < 64) {
            array2[i] = (byte)(this.key[i] ^ 0x5C);
            ++i;
        }
        final Digest digest = new Digest();
        digest.update(array2, 0, 64);
        digest.update(array, 0, 20);
        final byte[] array3 = new byte[20];
        digest.doFinal(array3, 0);
        return array3;
    }

    public void update(final byte[] array) {
        this.digest.update(array, 0, array.length);
    }
}
