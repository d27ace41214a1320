package com.talnolix.mcard.network.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import org.junit.Test;

/** The fixed-width fields that the binary protocol's frames are made of. */
public class FixedWidthFieldTest {

    @Test
    public void fieldsAreCutPaddedAndReadBackAtTheirWidths() throws IOException {
        StreamWriter w = new StreamWriter();
        w.write(4, "MS14");
        w.write(5, "AB");
        w.write(3, "ABCDEF");
        w.writeFillZero(8, 42);
        w.write(2, (String) null);
        w.write(1, "Y");
        byte[] frame = w.toByteArray();
        assertArrayEquals("MS14AB   ABC00000042  Y".getBytes("euc-kr"), frame);

        StreamReader r = new StreamReader(frame);
        assertEquals("MS14", r.read(4));
        assertEquals("AB   ", r.read(5));
        assertEquals("ABC", r.read(3));
        assertEquals(42, r.readIntZero(8));
        assertEquals(0, r.readIntZero(2));
        assertTrue(r.readYN(1));
        assertEquals(0, r.available());
    }

    @Test
    public void shortRecordFailsWithoutConsumingTheField() throws IOException {
        StreamReader r = new StreamReader("12".getBytes("euc-kr"));
        try {
            r.read(3);
            fail("a field longer than the record must not be read");
        } catch (IOException expected) {
            assertEquals(2, r.available());
        }
        assertFalse(r.readBoolean(2));
    }
}
