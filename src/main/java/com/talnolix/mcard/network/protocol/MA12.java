/*
 * Sends a customer number together with the current payment password and two copies of a new one,
 * each length-prefixed. An error reply yields a one-wide error count. There is no parseData
 * override, so a successful reply is handled by AbstractProtocol alone.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA12 extends AbstractProtocol {
    protected String custNo;
    protected String payPassword;
    protected String newPayPassword1;
    protected String newPayPassword2;
    protected int errCount;

    public MA12(NetworkProcessor processor, String custNo, String payPassword, String newPayPassword1, String newPayPassword2) {
        super(processor, 3);

        this.custNo = custNo;
        this.payPassword = payPassword;
        this.newPayPassword1 = newPayPassword1;
        this.newPayPassword2 = newPayPassword2;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        w.write(9, custNo); // N(9)

        // Three length-prefixed strings follow one another, and the prefixes are the only way to
        // split them. For example, three six-character passwords give 9 + 3×(3+6) = 36 characters
        // in all.
        w.write(3, payPassword.length()); // N(3)
        w.write(payPassword); // VN(N)

        w.write(3, newPayPassword1.length()); // N(3)
        w.write(newPayPassword1); // VN(N)

        w.write(3, newPayPassword2.length()); // N(3)
        w.write(newPayPassword2); // VN(N)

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
