/*
 * Encrypts one 16-byte block with SEED and expects the known cipher text from the RFC 4269 vector,
 * then decrypts it back to the plain text. SeedCipher and Seedx's round-key and encrypt functions
 * must give the same output for the same key.
 */
package com.quarira.transkey;

import static org.junit.Assert.assertArrayEquals;

import com.lormeria.crypto.Seedx;

import org.junit.Test;

/** SEED through Bouncy Castle, against the RFC 4269 test vector. */
public class SeedCipherTest {
    private static final byte[] KEY = new byte[16];
    private static final byte[] PLAIN = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    private static final byte[] CIPHER = {0x5E, (byte) 0xBA, (byte) 0xC6, (byte) 0xE0, 0x05, 0x4E, 0x16, 0x68,
            0x19, (byte) 0xAF, (byte) 0xF1, (byte) 0xCC, 0x6D, 0x34, 0x6C, (byte) 0xDB};

    @Test
    public void blockRoundTripsThroughTheKnownCipherText() {
        SeedCipher seed = new SeedCipher();
        seed.setKey(KEY);
        byte[] out = new byte[16];
        // Each call takes a length of 16, one block, and writes into a separate output array of
        // the same size.
        seed.encrypt(null, PLAIN, 16, out);
        assertArrayEquals(CIPHER, out);
        byte[] back = new byte[16];
        seed.decrypt(null, out, 16, back);
        assertArrayEquals(PLAIN, back);

        // The 32-word array receives Seedx's round keys for KEY and is then passed to SeedEncrypt
        // for the same block.
        int[] roundKey = new int[32];
        Seedx.SeedRoundKey(roundKey, KEY);
        byte[] viaSeedx = new byte[16];
        Seedx.SeedEncrypt(PLAIN, roundKey, viaSeedx);
        assertArrayEquals(CIPHER, viaSeedx);
    }
}
