/*
 * Requests a pay token. The body holds the token generation type, the customer number read from
 * Preference, the card id, the token kind and the session id. The 20-byte reply is turned into
 * payToken by the processor's cipher, and getPayToken returns null until parseData has run.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA24 extends AbstractProtocol
{

    protected String custNo;
    protected String cardId;
    protected String sessionId;
    protected String reqType;
    protected String genType;

    protected String payToken;

    public MA24(NetworkProcessor networkProcessor, String genType, String cardId, String reqType, String sessionId)
    {
        super(networkProcessor, 3);

        this.genType = genType;
        this.cardId = cardId;
        this.reqType = reqType;
        this.custNo = Preference.getCustNo(networkProcessor.getContext());
        this.sessionId = sessionId;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        // Fixed widths 2 + 9 + 32 + 2 + 80 give a 125-byte body, with the session id taking the
        // last 80 bytes.
        mout.write(2, genType); // 토큰생성유형 2
        mout.write(9, custNo); // 고객번호 9
        mout.write(32, cardId); // 카드 아이디 32
        mout.write(2, reqType); // 토큰종류 2
        mout.write(80, sessionId);
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();

        String ptdata = sr.read(20);

        // The raw 20-byte field is not kept; only the cipher's result is stored.
        payToken = networkProcessor.getVICCCipher().getPTokenInfo(ptdata);

        int readBytes = oldAvaliable - sr.available();

        return readBytes;
    }

    public String getPayToken()
    {
        return payToken;
    }

    @Override
    protected int parseErrorData(StreamReader sr) throws IOException
    {
        // No error fields are read, yet one byte is still reported as consumed.
        return 1;
    }
}
