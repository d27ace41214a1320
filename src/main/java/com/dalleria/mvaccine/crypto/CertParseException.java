/*
 * Checked exception that DerParser throws for malformed or unexpected DER input.
 */
package com.dalleria.mvaccine.crypto;

public class CertParseException extends Exception {
    public CertParseException(String message) {
        super(message);
    }
}
