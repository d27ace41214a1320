/*
 * Sends a 40-byte transaction id and parses the reply into a payment data object that its getter
 * returns. That object is null until parseData has run.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.KaKaoPay;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA42 extends AbstractProtocol
{

    protected String txid = null;
    protected KaKaoPay kakao;



    public MA42(NetworkProcessor networkProcessor, String txid)
    {
        super(networkProcessor, 0);
        this.txid = txid;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(40, txid);
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();


        // The method returns the full count taken before parsing, not the bytes the parser
        // actually read, so any trailing bytes are treated as consumed.
        kakao = KaKaoPay.newInstance(sr);

        return oldAvaliable;
    }

    public KaKaoPay getKakao()
    {
        return kakao;
    }

}
