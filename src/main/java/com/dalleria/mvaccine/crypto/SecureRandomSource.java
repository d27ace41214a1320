/*
 * A RandomSource built with kind 1, a value that constructor does not use.
 */
package com.dalleria.mvaccine.crypto;

public final class SecureRandomSource extends RandomSource {
    public SecureRandomSource() {
        super((short) 1);
    }
}
