package com.dalleria.mvaccine.crypto;

/**
 * Block cipher with password-based key derivation and PKCS padding.
 */
public final class CbcCipher {

    public static final int NONCE_SIZE = 12;
    public byte[] key;
    public int mode;

    // Mode constants
    public static final int MODE_3 = 3;
    public static final int MODE_STATIC = 4;   // key from a constant string
    public static final int MODE_13 = 13;
    public static final int MODE_DERIVED = 15; // key hashed from derived bytes

    public CbcCipher(byte[] key) {
        this.mode = MODE_STATIC;
        this.key = new byte[16];
        System.arraycopy(key, 0, this.key, 0, this.key.length);
    }

    public CbcCipher() {
        this.mode = MODE_DERIVED;
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }

    // ---- Decryption and encryption ----

    /**
     * Decrypt data with a PBKDF2-derived value from password, salt and
     * iteration count. Returns null when the result does not start with
     * 0x30 or its padding is invalid.
     */
    public byte[] decryptChecked(byte[] data, byte[] password,
                                        byte[] salt, int iterations)
            throws CertParseException {
        Logger2.log(ConstantStrings.decode(""), data);
        Logger2.log(DerParser.decode(""));
        Logger2.log(ConstantStrings.decode(""), salt);
        Logger2.log(DerParser.decode("")
                + iterations);

        byte[] iv = pbkdf2(password, salt, iterations, 16);
        byte[] decKey = key;

        AesCipher aes = new AesCipher();
        byte[] decrypted = aes.decrypt(data, decKey, iv);

        // Remove PKCS padding, validates 0x30 header
        int padLen = decrypted[decrypted.length - 1] & 0xFF;
        if (decrypted[0] != 0x30) {
            Logger2.logError(ConstantStrings.decode(""),
                    DerParser.decode(""));
            return null;
        }
        for (int i = 0; i < padLen; i++) {
            if (decrypted[decrypted.length - 1 - i] != (byte) padLen) {
                Logger2.logError(ConstantStrings.decode(""),
                        DerParser.decode(""));
                return null;
            }
        }
        byte[] result = new byte[decrypted.length - padLen];
        System.arraycopy(decrypted, 0, result, 0, result.length);
        Logger2.log(ConstantStrings.decode(""));
        return result;
    }

    /**
     * Decrypt data using the value derived by encryptRaw. Returns null when
     * the result does not start with 0x30 or its padding is invalid.
     */
    public byte[] decryptPadded(byte[] data, byte[] password,
                                        byte[] salt, int iterations)
            throws CertParseException {
        byte[] iv = encryptRaw(password, salt, iterations, 16);
        byte[] decKey = key; // set by encryptRaw

        AesCipher aes = new AesCipher();
        byte[] decrypted = aes.decrypt(data, decKey, iv);

        // Remove PKCS padding
        int padLen = decrypted[decrypted.length - 1] & 0xFF;
        if (decrypted[0] != 0x30) {
            return null;
        }
        for (int i = 0; i < padLen; i++) {
            if (decrypted[decrypted.length - 1 - i] != (byte) padLen) {
                return null;
            }
        }
        byte[] result = new byte[decrypted.length - padLen];
        System.arraycopy(decrypted, 0, result, 0, result.length);
        return result;
    }

    /**
     * Padded encrypt with the default iteration count (1024).
     */
    public byte[] encryptPadded(byte[] plaintext, byte[] password,
                                        byte[] salt) throws CertParseException {
        return encryptPadded(plaintext, password, salt, 1024);
    }

    /**
     * Pads the data and encrypts it with a PBKDF2-derived value.
     */
    public byte[] encryptPadded(byte[] data, byte[] password,
                                       byte[] salt, int iterations)
            throws CertParseException {
        byte[] iv = pbkdf2(password, salt, iterations, 16);
        byte[] encKey = key;

        // Add PKCS padding
        int padLen = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) {
            padded[data.length + i] = (byte) padLen;
        }

        AesCipher aes = new AesCipher();
        return aes.encrypt(padded, encKey, iv);
    }

    // ---- Key derivation -------------------

    /**
     * Derives dataLen bytes by iterated hashing of password || salt and
     * sets this.key according to the mode. Returns the derived bytes.
     */
    public byte[] encryptRaw(byte[] password, byte[] salt,
                              int iterations, int dataLen)
            throws com.dalleria.mvaccine.crypto.CertParseException {
        Logger2.log(ConstantStrings.decode(""));
        Logger2.log(DerParser.decode(""));
        Logger2.log(ConstantStrings.decode(""), salt);
        Logger2.log(DerParser.decode("")
                + iterations);

        if ((dataLen > 20 && mode == MODE_STATIC) || (dataLen > 20 && mode == MODE_DERIVED)) {
            throw new com.dalleria.mvaccine.crypto.CertParseException(
                    ConstantStrings.decode(""));
        }

        if (mode != MODE_STATIC && mode != MODE_DERIVED) {
            throw new com.dalleria.mvaccine.crypto.CertParseException(
                    DerParser.decode(""));
        }

        // Iterated hash over password || salt
        byte[] combined = new byte[password.length + salt.length];
        System.arraycopy(password, 0, combined, 0, password.length);
        System.arraycopy(salt, 0, combined, password.length, salt.length);

        Digest digest = new Digest();
        byte[] result = digest.digest(combined);
        for (int i = 1; i < iterations; i++) {
            result = digest.digest(result);
        }

        // Extract derived bytes
        byte[] encKeyRaw = new byte[dataLen];
        System.arraycopy(result, 0, encKeyRaw, 0, encKeyRaw.length);

        if (mode == MODE_STATIC) {
            // key = first 16 bytes of a constant string
            key = new byte[16];
            System.arraycopy(ConstantStrings.decode("").getBytes(), 0, key, 0, 16);
        } else if (mode == MODE_DERIVED) {
            // key = first 16 bytes of the hash of result[16..20]
            byte[] temp = new byte[4];
            System.arraycopy(result, 16, temp, 0, 4);
            byte[] hashed = digest.digest(temp);
            key = new byte[16];
            System.arraycopy(hashed, 0, key, 0, key.length);
        } else {
            throw new com.dalleria.mvaccine.crypto.CertParseException(
                    DerParser.decode(""));
        }

        Logger2.log(ConstantStrings.decode(""));
        Logger2.log(DerParser.decode(""));
        return encKeyRaw;
    }

    // ---- Secure key wipe utilities --------------------------------------

    /**
     * Encrypts data with encryptWipe using the default iteration count (1024).
     *
     * @param data      Data to encrypt
     * @param sensitiveKey  Password bytes
     * @param salt      Salt bytes, zeroed after use
     * @return ciphertext
     */
    public byte[] encryptAndWipe(byte[] data,
                                         byte[] sensitiveKey,
                                         byte[] salt)
            throws com.dalleria.mvaccine.crypto.CertParseException {
        return encryptWipe(data, sensitiveKey, salt, 1024);
    }

    /**
     * Pads and encrypts data, then zeros the derived bytes, this.key and
     * the salt.
     */
    public byte[] encryptWipe(byte[] data,
                                       byte[] sensitiveKey,
                                       byte[] salt,
                                       int iterations)
            throws com.dalleria.mvaccine.crypto.CertParseException {
        byte[] iv = encryptRaw(sensitiveKey, salt, iterations, 16);
        byte[] encKey = key; // set by encryptRaw

        // Add PKCS padding
        int padLen = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) {
            padded[data.length + i] = (byte) padLen;
        }

        AesCipher aes = new AesCipher();
        byte[] encrypted = aes.encrypt(padded, encKey, iv);

        // Secure wipe
        Logger2.log(ConstantStrings.decode(""));
        Logger2.log(DerParser.decode(""));
        Logger2.log(ConstantStrings.decode(""), salt);
        Logger2.log(DerParser.decode("")
                + iterations);

        // Zero the working key material and the salt
        for (int i = 0; i < iv.length; i++) iv[i] = 0;
        for (int i = 0; i < encKey.length; i++) encKey[i] = 0;
        for (int i = 0; i < salt.length; i++) salt[i] = 0;

        Logger2.log(ConstantStrings.decode(""), iv);
        Logger2.log(DerParser.decode(""), encKey);
        Logger2.log(ConstantStrings.decode(""), salt);
        Logger2.log(DerParser.decode("")
                + 0);

        return encrypted;
    }

    // ---- PBKDF2 ---------------------

    /**
     * PBKDF2 with HMAC-SHA1: derives dkLen bytes from password and salt.
     *
     * @param password        password bytes
     * @param iterationCount  number of HMAC iterations
     * @return derived bytes
     */
    public byte[] pbkdf2(byte[] password, byte[] salt, int iterationCount,
                         int dkLen) throws com.dalleria.mvaccine.crypto.CertParseException {
        byte[] result = new byte[dkLen];
        byte[] blockNum = new byte[4];
        byte[] block = new byte[20]; // SHA-1 output size
        int generatedLen = 0;
        int i = 1;

        while (generatedLen < dkLen) {
            // U_1 = HMAC(password, salt || INT(i))
            blockNum[0] = (byte) (i >>> 24);
            blockNum[1] = (byte) (i >>> 16);
            blockNum[2] = (byte) (i >>> 8);
            blockNum[3] = (byte) i;

            HmacSha1 hmac1 = new HmacSha1(password);
            hmac1.update(salt);
            hmac1.update(blockNum);
            byte[] u = hmac1.doFinal();
            System.arraycopy(u, 0, block, 0, block.length);

            // Subsequent iterations: U_{j} = HMAC(password, U_{j-1})
            // XOR each HMAC result into the block
            byte[] ui = u;
            for (int j = 2; j <= iterationCount; j++) {
                HmacSha1 hmacN = new HmacSha1(password);
                hmacN.update(ui);
                ui = hmacN.doFinal();
                for (int k = 0; k < block.length; k++) {
                    block[k] ^= ui[k];
                }
            }

            // Append the block; the last one is truncated to the remaining length
            if (generatedLen + block.length < dkLen) {
                System.arraycopy(block, 0, result, generatedLen, block.length);
                generatedLen += block.length;
            } else {
                System.arraycopy(block, 0, result, generatedLen, dkLen - generatedLen);
                generatedLen = dkLen;
            }
            i++;
        }

        return result;
    }
}
