package com.dalleria.mvaccine.crypto;

import java.math.BigInteger;

/**
 * Big-number arithmetic for RsaPadding on little-endian arrays of 32-bit words (as made by
 * RsaPadding.bytesToInts), carried out with BigInteger. Each method takes a number as its word
 * array and the count of words in use; subtract leaves its value in scratch and diffLength in result.
 */
public final class ErrorText {
    public int[] result;
    public int[] scratch;

    public static String text(String s) {
        return s;
    }

    // the number's length in bytes, without leading zero bytes
    public static int bitLength(int[] n, int words) {
        // Rounds bits up to bytes: a 2048-bit value gives 256; zero gives 0.
        return (big(n, words).bitLength() + 7) / 8;
    }

    public int[] modExp(int[] base, int[] exponent, int[] modulus) {
        return modExpSized(base, base.length, exponent, exponent.length, modulus, modulus.length);
    }

    public int[] modExpSized(int[] base, int baseWords, int[] exponent, int exponentWords, int[] modulus, int modulusWords) {
        // The result has at least modulusWords words, more only if the value needs them.
        return words(big(base, baseWords).modPow(big(exponent, exponentWords), big(modulus, modulusWords)), modulusWords);
    }

    // the number reduced modulo m
    public int[] toMontgomery(int[] a, int aWords, int[] m, int mWords) {
        return words(big(a, aWords).mod(big(m, mWords)), mWords);
    }

    // the product a * b
    public int[] mulMod(int[] a, int aWords, int[] b, int bWords) {
        return words(big(a, aWords).multiply(big(b, bWords)), aWords + bWords);
    }

    // result = a + b; returns result's word count
    public int diffLength(int[] a, int aWords, int[] b, int bWords) {
        // One extra word holds the carry: two 2-word numbers give a 3-word sum.
        int n = Math.max(aWords, bWords) + 1;
        result = words(big(a, aWords).add(big(b, bWords)), n);
        return n;
    }

    // scratch = a - b; returns scratch's word count
    public int subtract(int[] a, int aWords, int[] b, int bWords) {
        int n = Math.max(aWords, bWords);
        scratch = words(big(a, aWords).subtract(big(b, bWords)), n);
        return n;
    }

    public int compareTo(int[] a, int aWords, int[] b, int bWords) {
        return big(a, aWords).compareTo(big(b, bWords));
    }

    private static BigInteger big(int[] a, int words) {
        BigInteger v = BigInteger.ZERO;
        // Index 0 is the least significant word; words past a.length count as zero.
        for (int i = Math.min(words, a.length) - 1; i >= 0; i--) {
            v = v.shiftLeft(32).or(BigInteger.valueOf(a[i] & 0xFFFFFFFFL));
        }
        return v;
    }

    private static int[] words(BigInteger v, int words) {
        // Never shorter than words, but longer when the value needs more, so the array may exceed
        // the count the caller gets back.
        int[] out = new int[Math.max(words, (v.bitLength() + 31) / 32)];
        for (int i = 0; i < out.length; i++) {
            // intValue keeps the low 32 bits of each shifted value.
            out[i] = v.shiftRight(32 * i).intValue();
        }
        return out;
    }
}
