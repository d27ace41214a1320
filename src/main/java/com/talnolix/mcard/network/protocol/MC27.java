/*
 * Sends a request built from five string entries of paramMap and parses a reply of a result code,
 * a forced result and a message into resultMap. The same map object is stored in receiveData for
 * getReceiveData. It is also logged when network logging is on.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.HashMap;

public class MC27 extends AbstractProtocol {

    /**
     * The map is kept by reference, so entries the caller changes before generateBodyData runs are
     * the ones sent.
     */
    public MC27(NetworkProcessor processor, HashMap<String, String> param) {
        super(processor, 0);
        this.paramMap = param;
    }

    protected HashMap<String, String> paramMap;
    protected HashMap<String, String> resultMap;

    private static final int RESULT = 1; //결과 (CHAR)
    private static final int FORCE_RESULT = 1;
    private static final int MSG = 200; //메세지


    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        // The keys must match these names exactly, because get returns null for a missing key. The
        // widths 16, 15, 3, 1 and 1 add up to 36 positions.
        stream.write(16, this.paramMap.get("couponNumber"));
        stream.write(15, this.paramMap.get("carNumber"));
        stream.write(3, this.paramMap.get("branchCd"));
        stream.write(1, this.paramMap.get("agreeYn"));
        stream.write(1, this.paramMap.get("forceYn"));
        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        receiveData = new ReceiveData();
        int oldLength = stream.available();

        this.resultMap = new HashMap<String, String>();
        this.resultMap.put("result", stream.read(RESULT));
        this.resultMap.put("forceResult", stream.read(FORCE_RESULT));
        // Only the 200-wide message is trimmed; the two result codes are single characters taken
        // as they are, for 202 positions read in all.
        this.resultMap.put("msg", stream.read(MSG).trim());


        if (this.resultMap != null) this.receiveData.resultMap = this.resultMap;

        // Logs the whole map, and only when Environment.USE_NETWORK_LOG is set.
        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "================ response data. ");
            Logger.log("com.talnolix.mcard", "result MC27 : " + this.resultMap.toString());
            Logger.log("com.talnolix.mcard", "================ response data.END ");
        }


        return oldLength - stream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public HashMap<String, String> resultMap = new HashMap<String, String>();
    }
}
