/*
 * Encrypts and decrypts with AES in CBC mode without padding. The data must be a whole number of
 * 16-byte blocks, the key 16, 24 or 32 bytes, and the IV 16 bytes.
 */
package com.dalleria.mvaccine.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC without padding (the callers pad) through the JDK. */
public final class AesCipher {
    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            // A new Cipher is made for each call, so calls share no state.
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as a wrong key size or a length that is not a multiple of 16,
            // comes out as an unchecked IllegalArgumentException that wraps the cause.
            throw new IllegalArgumentException(e);
        }
    }
}
