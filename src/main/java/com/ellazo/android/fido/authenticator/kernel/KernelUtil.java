package com.ellazo.android.fido.authenticator.kernel;

import android.content.Context;

public class KernelUtil {
    /** The attestation library; libkica-auth can't be had, its stand-in (stubs/) serves. */
    private final LibKicaAuth library;

    public KernelUtil (Context context) {
        library = new LibKicaAuth(context);
    }

    public final byte[] readAttestationIv() {
        return getAttIV();
    };

    /**
     * Asks the library to turn the encrypted attestation key into the private key, using the IV.
     */
    public final byte[] getAttestationPrivateKey(
            byte[] encAttPriKey, byte[] attIV) {
        return getAttPriKey(encAttPriKey, attIV);
    };

    private byte[] getAttIV() {
        return library.getAttIV();
    }

    private byte[] getAttPriKey(byte[] encAttPriKey, byte[] attIV) {
        return library.getAttPriKey(encAttPriKey, attIV);
    }
}
