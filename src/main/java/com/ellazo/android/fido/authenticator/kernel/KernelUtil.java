package com.ellazo.android.fido.authenticator.kernel;

import android.content.Context;

public class KernelUtil {
    /**
     * Loads the native library from the app's data directory and uses the system search path if
     * that load fails.
     */
    public KernelUtil (Context context) {
        try {
            String strPath = context.getApplicationInfo().dataDir + "/lib/";

            System.load(strPath + "libkica-auth.so");
        } catch(UnsatisfiedLinkError e) {
            // fall back to the default library search path
            System.loadLibrary("kica-auth");
        }
    }

    public final byte[] readAttestationIv() {
        return getAttIV();
    };

    /**
     * Asks native code to turn the encrypted attestation key into the private key, using the IV.
     */
    public final byte[] getAttestationPrivateKey(
            byte[] encAttPriKey, byte[] attIV) {
        return getAttPriKey(encAttPriKey, attIV);
    };

    native private byte[] getAttIV();
    native private byte[] getAttPriKey(byte[] encAttPriKey, byte[] attIV);
}
