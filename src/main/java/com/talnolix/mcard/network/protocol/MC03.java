/*
 * Asks for a customer's limit figures by customer number and reads a fixed-layout reply. The reply
 * holds a 14-byte generation date, the base limit, used amount and remaining limit, a skipped
 * 120-byte block, then the flag, total amount and grade fields. Every amount except useAmount is
 * parsed as an int, while useAmount is kept as text. Setters let callers overwrite the date, flag,
 * total and grade after parsing.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MC03 extends AbstractProtocol
{

    protected String custNo;

    protected String generateDate;
    protected int baseLimit;
    protected String useAmount;
    protected int remainLimit;
    /**
     * 기초수급자 여부
     * Y - 기초수급자
     * N - 기초수급자 아님
     */
    protected String lifYn;
    /**
     * 총결제 금액
     */
    protected int lifTotAmt;
    protected int lifGrade;



    public MC03(NetworkProcessor networkProcessor, String custNo)
    {
        super(networkProcessor, 0);

        this.custNo = custNo;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(9, custNo); // 고객번호 9
        // This logs the customer number at error level on every call; the log lines in parseData
        // only run when the tag is loggable.
        Log.e("@@", "[mc03 > custNo] -- "+custNo );
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();
        // Checked once, so every later log line in this parse follows the same decision.
        boolean logEnabled = Log.isLoggable("@@", Log.DEBUG);

        // These Log.e calls run only when the tag is loggable at DEBUG level, and print the
        // customer number and amounts.
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+sr.toString() );

        // The order is fixed: 14 + 12 + 12 + 12 + 120 + 1 + 12 + 2 = 185 bytes are read in total.
        generateDate = sr.read( 14);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+generateDate );
        baseLimit = sr.readInt( 12);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+baseLimit );
        useAmount = sr.read( 12);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+useAmount );
        remainLimit = sr.readInt( 12);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+remainLimit );
        // These 120 bytes are read and discarded to reach the flag field; removing this read would
        // misalign every field after it.
        sr.read(120);
        lifYn = sr.read(1);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+lifYn );
        lifTotAmt = sr.readInt(12);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+lifTotAmt );
        lifGrade = sr.readInt(2);
        if (logEnabled) Log.e("@@", "[mc03 > sr] -- "+lifGrade );

        // Measured from available(), so it equals 185 when each read consumes its full width.
        int readBytes = oldAvaliable - sr.available();

        return readBytes;
    }

    public String getGenerateDate()
    {
        return generateDate;
    }

    public void setGenerateDate(String generateDate)
    {
        this.generateDate = generateDate;
    }

    public int getBaseLimit()
    {
        return baseLimit;
    }

    public String getUseAmount()
    {
        return useAmount;
    }

    public int getRemainLimit()
    {
        return remainLimit;
    }

    public String getLifYn()
    {
        return lifYn;
    }

    public void setLifYn(String lifYn)
    {
        this.lifYn = lifYn;
    }

    public int getLifTotAmt()
    {
        return lifTotAmt;
    }

    public void setLifTotAmt(int lifTotAmt)
    {
        this.lifTotAmt = lifTotAmt;
    }

    public int getLifGrade()
    {
        return lifGrade;
    }

    public void setLifGrade(int lifGrade)
    {
        this.lifGrade = lifGrade;
    }
}
