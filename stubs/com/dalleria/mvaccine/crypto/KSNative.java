// Stand-in for the vaccine engine's native crypto library (Diffie-Hellman key exchange and
// PKCS#1 signature check), which is not available. Its DH group is unknown, so the exchange
// cannot be done here and throws; the signature check cannot be done either and reports -1,
// which RsaPadding.verifyNative treats as a failed check.
package com.dalleria.mvaccine.crypto;

public final class KSNative {
    public static void nativeGetDHK(byte[] sharedKey, byte[] serverPublicKey) {
        throw new UnsupportedOperationException("native key exchange not available");
    }

    public static void nativeGetDHPubKey(byte[] publicKey) {
        throw new UnsupportedOperationException("native key exchange not available");
    }

    public static int nativePkcs1Verify(byte[] sig, int sigLength, byte[] key, int keyLength, byte[] data,
            int dataLength, int hashAlgorithm) {
        return -1;
    }
}
