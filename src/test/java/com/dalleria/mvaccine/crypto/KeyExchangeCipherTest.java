package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class KeyExchangeCipherTest {

    /** A message comes back from its padded block; a block whose last byte is no valid pad length is refused. */
    @Test
    public void paddingIsStrippedAndInvalidPaddingIsRefused() {
        KeyExchangeCipher cipher = new KeyExchangeCipher();
        byte[] message = {0x41, 0x42};
        assertArrayEquals(message, cipher.decrypt(cipher.encrypt(message)));
        for (byte last : new byte[] {0, 17}) {
            byte[] block = new byte[32];
            block[31] = last;
            assertNull(cipher.decrypt(new AesCipher().encrypt(block, cipher.aesIv, cipher.aesKey)));
        }
    }
}
