/*
 * Forwards an APDU command for the customer number held in Preference. The server's answer is
 * returned as a string through getResponseAPDU.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA31 extends AbstractProtocol
{

    protected String custNo;
    protected String isAuthAPDU;
    protected String adpu;
    protected String respAdpu;

    public MA31(NetworkProcessor networkProcessor, String isAuthAPDU, String adpu)
    {
        super(networkProcessor, 3);
        this.custNo = Preference.getCustNo(networkProcessor.getContext());
        this.isAuthAPDU = isAuthAPDU;
        this.adpu = adpu;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(9, custNo); // 고객번호 9
        mout.write(1, isAuthAPDU); // 인증용APDU명령여부
        // The length is written before the APDU so the receiver can split off the variable part; a
        // 10-character APDU gives a body of 9 + 1 + 4 + 10 = 24 bytes.
        mout.writeFillZero(4, adpu.length()); // APDU Length
        mout.write(adpu.length(), adpu); // APDU
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();

        // The whole remaining reply is taken as the response APDU, and its full size is returned
        // as consumed.
        respAdpu = sr.read(oldAvaliable);

        return oldAvaliable;
    }

    public String getResponseAPDU()
    {
        return respAdpu;
    }

}
