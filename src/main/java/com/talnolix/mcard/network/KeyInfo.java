/*
 * Holds a key string and a one-byte key version, given either separately or split off the end of
 * one hex string.
 */
package com.talnolix.mcard.network;

import com.lormeria.crypto.HexUtils;

public class KeyInfo {

    private String keyInfo;
    private byte keyVersion;

    public KeyInfo () {
    }

    // The last two hex digits hold the key version; the rest is the key.
    public KeyInfo(String keyInfo) {
        // For A1B203 the version byte is 0x03 and the key is A1B2. If decoding fails, the version
        // stays 0, but the last two characters are still dropped.
        try {
            keyVersion = HexUtils.hexStringToByteArray(keyInfo.substring(keyInfo.length() - 2, keyInfo.length()))[0];
        } catch (Exception e) {
        }
        this.keyInfo = keyInfo.substring(0, keyInfo.length() - 2);
    }

    public KeyInfo(byte keyVersion, String key) {
        this.keyVersion = keyVersion;
        this.keyInfo = key;
    }

    public String getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(String key) {
        this.keyInfo = key;
    }

    public byte getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(byte keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public String toString() {
        // Reports only the version, never the key text.
        return "KeyVersion:" + keyVersion;
    }
}
