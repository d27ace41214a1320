/*
 * Sends a customer number with the kind, registration date and expiry of an SCoupon. It parses the
 * reply as a single 120-byte MobileSCoupon record, which it keeps in mobileSCoupon.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.network.data.SCoupon;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MC02 extends AbstractProtocol
{

    protected String custNo;
    protected SCoupon sCoupon;

    protected MobileSCoupon mobileSCoupon;



    public MC02(NetworkProcessor networkProcessor, String custNo, SCoupon sCoupon)
    {
        super(networkProcessor, 0);

        this.custNo = custNo;
        this.sCoupon = sCoupon;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        // Widths 9 + 1 + 8 + 6 give a 24-byte body; sCoupon must be non-null because its getters
        // are called here.
        mout.write(9, custNo); // 고객번호
        mout.write(1, sCoupon.getKind()); // 쿠폰종류
        mout.write(8, sCoupon.getRegDt()); // 등록일자
        mout.write(6, sCoupon.getExpDt()); // 유효기간

        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();

        mobileSCoupon = MobileSCoupon.newInstance(sr, 120);

        // Returns how many bytes the coupon parser actually read, measured by the drop in
        // available().
        int readBytes = oldAvaliable - sr.available();

        return readBytes;
    }

}
