/*
 * Checks DerParser on small hand-built DER inputs. A one-byte INTEGER reads back as 5, while a tag
 * mismatch and a declared length past the end of the buffer each raise CertParseException.
 */
package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DerParserTest {

    @Test
    public void wrongTagAndTruncatedElementAreRefused() throws CertParseException {
        DerParser parser = new DerParser();
        byte[] integer = {0x02, 0x01, 0x05};
        assertEquals(5, parser.readInteger(integer, 0).value);
        try {
            parser.readSequence(integer, 0);
            fail("an INTEGER read as a SEQUENCE");
        } catch (CertParseException expected) {
        }
        try {
            // Length byte 0x82 says two length bytes follow, 0x01 0x00 = 256, but only one content
            // byte is present.
            parser.readSequence(new byte[] {0x30, (byte) 0x82, 0x01, 0x00, 0x02}, 0);
            fail("a SEQUENCE longer than the data");
        } catch (CertParseException expected) {
        }
    }
}
