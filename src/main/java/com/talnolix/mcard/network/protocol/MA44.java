/*
 * Looks up a customer's details using the customer number held in Preference, sending only that
 * 9-byte number. It stores the phone, name, expiry, family and family-count fields of the reply
 * for the getters.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA44 extends AbstractProtocol
{
    protected String custPhone;
    protected String custName;
    protected String custExpire;
    protected String custFamily;
    protected String custFamilyCnt;
    protected String custNo;
    public MA44(NetworkProcessor networkProcessor)
    {
        super(networkProcessor, 3);
        custNo = Preference.getCustNo(networkProcessor.getContext());
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(9, custNo);
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        // Fields are read in a fixed order with widths 11, 15, 6, 200 and 2, 234 bytes in all;
        // unlike MA41's request, the reply has no birth-date field.
        int oldAvaliable = sr.available();
        custPhone = sr.read(11);
        custName = sr.read(15);
        custExpire = sr.read(6);
        custFamily = sr.read(200);
        custFamilyCnt = sr.read(2);

        // Returns the count taken before reading, so any bytes past the 234 are reported as
        // consumed too.
        return oldAvaliable;
    }

    public String getCustPhone()
    {
        return custPhone;
    }

    public String getCustName(){return custName;}

    public String getCustExpire()
    {
        return custExpire;

    }

    public String getCustFamily()
    {
        return custFamily;
    }

    public String getCustFamilyCnt()
    {
        return custFamilyCnt;
    }
}
