/*
 * Sends a customer number, a two-character type and an 80-wide session id, and treats the whole
 * reply as consumed without reading any field. The session id is padded with spaces before it is
 * written, and the log masks it.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA15 extends AbstractProtocol {
    protected String custNo;
    protected String type;
    protected String sessionId;

    public MA15(NetworkProcessor processor, String custNo, String type, String sessionId) {
        super(processor, 0);

        this.custNo = custNo;
        this.type = type;
        this.sessionId = sessionId;
    }

    @Override
    public byte[] generateBodyData() {
        // pad the session id with spaces to 80 characters
        if (sessionId.length() < 80) {
            for (int i = sessionId.length(); i < 80; i++) {
                sessionId += " ";
            }
        }

        StreamWriter w = new StreamWriter();

        w.write(9, custNo); // N(9)
        w.write(2, type); // AN(2)
        w.write(80, sessionId); // AN(80)

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  MA15 Request data.");
            Logger.log("com.talnolix.mcard", "custNo:" + custNo);
            Logger.log("com.talnolix.mcard", "type:" + type);
            Logger.log("com.talnolix.mcard", "sessionId:****");
            Logger.log("com.talnolix.mcard", "==============================================");
        }

        return w.toByteArray();
    }

    @Override
    protected int parseData(StreamReader reader) throws IOException {
        // Nothing is read; returning reader.available() reports every remaining character as
        // consumed.
        return reader.available();
    }
}
