/*
 * Sends a customer number and a length-prefixed payment password; only error replies are parsed,
 * giving an error count that stays 0 after success.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA13 extends AbstractProtocol {
    protected String custNo;
    protected String payPassword;
    protected int errCount;

    public MA13(NetworkProcessor processor, String custNo, String payPassword) {
        super(processor, 3);

        this.custNo = custNo;
        this.payPassword = payPassword;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        w.write(9, custNo); // N(9)

        // A payment password of n characters takes 3 + n characters here, so the whole body is 12
        // + n wide.
        w.write(3, payPassword.length()); // N(3)
        w.write(payPassword); // VN(N)

        return w.toByteArray();
    }

    @Override
    protected int parseErrorData(StreamReader reader) throws IOException {
        errCount = reader.readInt(1);

        return 1;
    }

    public int getErrorCount() {
        return errCount;
    }
}
