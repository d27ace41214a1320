/*
 * Sends a 9-wide customer number and parses a reply of class code, class name, three amounts, a
 * date and a use count. An empty reply is accepted and yields a ReceiveData with blank strings and
 * zero numbers, so getReceiveData returns a filled object after either kind of reply.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MR01 extends AbstractProtocol {
    protected String custNo;

    public MR01(NetworkProcessor processor, String custNo) {
        super(processor, 0);
        this.custNo = custNo;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        stream.write(9, this.custNo);

        // The request is logged only when Environment.USE_NETWORK_LOG is on.
        if(Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "MR01: custNo " + this.custNo);
        }

        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        // Empty body: defaults are filled in and 0 bytes are reported as consumed.
        if (stream.available() == 0) {
            this.receiveData = new ReceiveData();
            this.receiveData.classCode = "";
            this.receiveData.className = "";
            this.receiveData.expAmt = 0L;
            this.receiveData.expDate = "";
            this.receiveData.numOfUse = 0;
            this.receiveData.useAmt = 0L;
            this.receiveData.limitAmt = 0L;
            return 0;
        } else {
            int oldLength = stream.available();
            this.receiveData = new ReceiveData();
            // The widths 6+20+18+8+6+18+18 add up to 94 positions. useAmt is read before limitAmt,
            // which is the reverse of their order in ReceiveData.
            this.receiveData.classCode = stream.read(6);
            this.receiveData.className = stream.read(20);
            this.receiveData.expAmt = stream.readLongZero(18);
            this.receiveData.expDate = stream.read(8);
            this.receiveData.numOfUse = stream.readInt(6);
            this.receiveData.useAmt = stream.readLongZero(18);
            this.receiveData.limitAmt = stream.readLongZero(18);

            // These two lines log whether or not USE_NETWORK_LOG is set.
            Logger.log("com.talnolix.mcard", "MR01: classCode " + this.receiveData.classCode);
            Logger.log("com.talnolix.mcard", "MR01: className " + this.receiveData.className);
            return oldLength - stream.available();
        }
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public String classCode;
        public String className;
        public long expAmt;
        public String expDate;
        public int numOfUse;
        public long limitAmt;
        public long useAmt;
        public int remainLimit;
    }
}
