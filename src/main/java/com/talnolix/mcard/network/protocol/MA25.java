/*
 * Sends a request type, an 80-byte session id, a pay code and a 32-byte card id. Nothing from the
 * reply is stored on this object, and it has no getters.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA25 extends AbstractProtocol
{

    protected String cardId;
    protected String sessionId;
    protected String payCode;
    protected String reqType;

    public MA25(NetworkProcessor networkProcessor, String reqType, String sessionId, String payCode, String cardId)
    {
        super(networkProcessor, 3);

        this.reqType = reqType;
        this.sessionId = sessionId;
        this.payCode = payCode;
        this.cardId = cardId;
    }



    @Override
    public byte[] generateBodyData()
    {
        // The field order and widths (2, 80, 6, 32) differ from MA24, where the session id comes
        // last; this body is 120 bytes.
        StreamWriter mout = new StreamWriter();
        mout.write(2, reqType); // 요청구분
        mout.write(80, sessionId); // 세션ID
        mout.write(6, payCode); // 결제코드
        mout.write(32, cardId); // 카드아이디 32
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();

        int readBytes = oldAvaliable - sr.available();

        return readBytes;
    }

    @Override
    protected int parseErrorData(StreamReader sr) throws IOException
    {
        // Reports one byte consumed without reading from the stream.
        return 1;
    }

}
