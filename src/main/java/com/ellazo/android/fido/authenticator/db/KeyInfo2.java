/*
 * Holds one key record: an AAID, a key ID, a key-handle access token and an int signature counter,
 * each read and written through final accessors with no checks.
 */
package com.ellazo.android.fido.authenticator.db;

import java.util.Arrays;

public final class KeyInfo2 {

    private byte[] aaid;
    private byte[] keyId;
    private byte[] kHAccessToken;

    private int signCounter;

    public final void setSignCounter(int signCounter) {
        this.signCounter = signCounter;
    }

    /**
     * The array is stored as passed, not copied, so later changes by the caller show in this
     * record.
     */
    public final void setAAID(byte[] aaid) {
        this.aaid = aaid;
    }

    public final byte[] getAAID() {
        return aaid;
    }

    public final void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public final byte[] getKeyId() {
        return keyId;
    }

    public final void setKHAccessToken(byte[] kHAccessToken) {
        this.kHAccessToken = kHAccessToken;
    }

    public final byte[] getKHAccessToken() {
        return kHAccessToken;
    }

    public final int getSignCounter() {
        return signCounter;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints each array's byte values, or "null" for an unset field, and
        // labels the output KeyInfo.
        return "KeyInfo ["
                + "AAID=" + Arrays.toString(aaid) + ", "
                + "keyId=" + Arrays.toString(keyId) + ", "
                + "kHAccessToken=" + Arrays.toString(kHAccessToken) + ", "
                + "signCounter=" + signCounter
                + "]";
    }

}
