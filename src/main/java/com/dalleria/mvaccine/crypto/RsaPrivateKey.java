package com.dalleria.mvaccine.crypto;

/** RSA private key with its CRT parts, as little-endian word arrays (see ErrorText). */
public final class RsaPrivateKey {
    public int[] modulus;
    /**
     * Counts of words in use; ErrorText reads at most that many from each array.
     */
    public int modulusWords;
    public int[] privateExponent;
    public int[] p;
    public int pWords;
    public int[] q;
    public int qWords;
    public int[] dp;
    public int dpLength;
    public int[] dq;
    public int dqLength;
    public int[] qInv;
    public int qInvLength;
}
