/*
 * Sends only the nine-wide customer number, passing 0 to the AbstractProtocol constructor where
 * most of these requests pass 3; any reply is handled by the base class.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;

public class MA14 extends AbstractProtocol {
    protected String custNo;

    public MA14(NetworkProcessor processor, String custNo) {
        super(processor, 0);

        this.custNo = custNo;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        w.write(9, custNo); // N(9)

        return w.toByteArray();
    }
}
