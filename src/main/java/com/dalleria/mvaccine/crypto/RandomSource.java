/*
 * Hands out byte arrays filled from one SecureRandom per instance; the constructor's kind argument
 * is ignored.
 */
package com.dalleria.mvaccine.crypto;

import java.security.SecureRandom;

public class RandomSource {
    private final SecureRandom random = new SecureRandom();

    public RandomSource(short kind) {
    }

    public byte[] nextBytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }
}
