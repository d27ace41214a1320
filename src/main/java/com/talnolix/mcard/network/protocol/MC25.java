/*
 * Builds the same 15-wide car-number body as MC24; parseData is not overridden, so the reply is
 * handled as AbstractProtocol does it.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;

public class MC25 extends AbstractProtocol {
    protected String carNumber;

    public MC25(NetworkProcessor processor, String carNumber) {
        super(processor, 0);
        this.carNumber = carNumber;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        stream.write(15, this.carNumber);
        return stream.toByteArray();
    }
}
