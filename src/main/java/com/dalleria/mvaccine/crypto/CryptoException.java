/*
 * Checked exception with only a message; Encryptor wraps its failures in it.
 */
package com.dalleria.mvaccine.crypto;

public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
