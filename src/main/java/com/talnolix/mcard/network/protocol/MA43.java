/*
 * Sends a 40-byte transaction id together with a 96-byte sign value. The reply carries nothing
 * that is kept, and both request values go to the Android debug log each time the body is built.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA43 extends AbstractProtocol
{

    protected String txid = null;
    protected String signValue = null;



    public MA43(NetworkProcessor networkProcessor, String txid, String signValue)
    {
        super(networkProcessor, 0);
        this.txid = txid;
        this.signValue = signValue;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(40, txid);
        mout.write(96, signValue);
        Log.d("MA43", "MA43 txid " + txid);
        Log.d("MA43", "MA43 signValue " + signValue);
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        // Reads nothing and reports every remaining byte as consumed.
        return sr.available();
    }

}
