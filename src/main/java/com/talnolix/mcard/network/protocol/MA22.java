/*
 * Builds a request from a 6-byte pay code and a 32-byte card id, and turns the reply into a
 * Receipt held on this object. generateBodyData forms the outgoing body and parseData consumes the
 * reply. getReceipt stays null until parseData has run.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Receipt;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA22 extends AbstractProtocol
{

    protected Receipt receipt;

    protected String payCode = null;
    protected String cardId = null;

    public MA22(NetworkProcessor networkProcessor, String payCode, String cardId)
    {
        super(networkProcessor, 3);
        this.payCode = payCode;
        this.cardId = cardId;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(6, payCode); // 결제코드 6
        mout.write(32, cardId); // 카드아이디 32
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();


        receipt =  Receipt.newInstance(sr);

        // The bytes consumed equal the drop in available(), so the count reflects however much
        // Receipt.newInstance actually read.
        int readBytes = oldAvaliable - sr.available();

        return readBytes;
    }

    public String getPayCode()
    {
        return payCode;
    }

    public Receipt getReceipt()
    {
        return receipt;
    }

}
