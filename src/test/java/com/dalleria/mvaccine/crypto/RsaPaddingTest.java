package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RsaPaddingTest {

    /** A decrypted block gives its message after the padding; a wrong block type or a missing separator is refused. */
    @Test
    public void paddingIsStrippedAndMalformedBlocksAreRefused() throws CertParseException {
        RsaPadding rsa = new RsaPadding();
        byte[] message = {0x41, 0x42};
        assertArrayEquals(message, rsa.stripPadding(new byte[] {0x02, 9, 9, 9, 9, 9, 9, 9, 9, 0x00, 0x41, 0x42}));
        assertArrayEquals(message, rsa.stripPadding(new byte[] {0x00, 0x02, 9, 9, 9, 9, 9, 9, 9, 9, 0x00, 0x41, 0x42}));
        byte[][] malformed = {
                {0x01, 0x00, 9, 9, 9, 9, 9, 9, 9, 9, 0x00, 0x41, 0x42}, // not an encryption block
                {0x02, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 0x41, 0x42}, // no separator after the padding
        };
        for (byte[] block : malformed) {
            try {
                rsa.stripPadding(block);
                fail("accepted a malformed block");
            } catch (CertParseException expected) {
            }
        }
    }
}
