/*
 * Builds a request body of a 9-wide customer number followed by the 32-wide ID of one membership;
 * only the body builder is overridden.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.util.StreamWriter;

public class MC22 extends AbstractProtocol {
    protected String custNo;
    protected Membership membership;

    public MC22(NetworkProcessor processor, String custNo, Membership membership) {
        super(processor, 0);
        this.custNo = custNo;
        this.membership = membership;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        stream.write(9, this.custNo);
        // membership must be non-null, since getId is called on it directly.
        stream.write(32, this.membership.getId());
        return stream.toByteArray();
    }
}
