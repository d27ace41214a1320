package com.dalleria.mvaccine.crypto;

/** RSA public key as little-endian word arrays (see ErrorText). */
public final class RsaPublicKey {
    public int[] modulus;
    /**
     * Count of modulus words in use, as ErrorText methods take it.
     */
    public int modulusWords;
    public int[] exponent;

    public static String decode(String s) {
        return s;
    }
}
