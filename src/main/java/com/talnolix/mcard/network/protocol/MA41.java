/*
 * Submits a customer's phone number, name, birth date, an expiry value and a 200-byte family
 * field, and keeps the transaction id the server returns. When Environment.USE_NETWORK_LOG is set,
 * each request field is also written to the log before the body is returned. getResponseTxid
 * returns null until parseData has run.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA41 extends AbstractProtocol {
    protected String txid = null;
    protected String custPhoneNo = null;
    protected String custName = null;
    protected String custBirth = null;
    protected String custExpireDate = null;
    protected String custFamaily = null;



    public MA41(NetworkProcessor networkProcessor, String custPhoneNo, String custName, String custBirth,
                String custExpireDate, String custFamaily) {
        super(networkProcessor, 3);
        this.custPhoneNo = custPhoneNo; // 휴대폰번호
        this.custName = custName; // 고객명
        this.custBirth = custBirth; // 고객생년월일
        this.custExpireDate = custExpireDate;
        this.custFamaily = custFamaily;
    }



    @Override
    public byte[] generateBodyData() {
        StreamWriter mout = new StreamWriter();
        // Widths 11 + 15 + 8 + 6 + 200 make a 240-byte body, most of it the family field.
        mout.write(11, custPhoneNo);
        mout.write(15, custName);
        mout.write(8, custBirth);
        mout.write(6, custExpireDate);
        mout.write(200, custFamaily);
        // Logging runs after the body is built, so it does not change what is sent.
        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  MA41 Request data.");
            Logger.log("com.talnolix.mcard", "MA41 custPhoneNo:" + custPhoneNo);
            Logger.log("com.talnolix.mcard", "MA41 custName:" + custName);
            Logger.log("com.talnolix.mcard", "MA41 custBirth:" + custBirth);
            Logger.log("com.talnolix.mcard", "MA41 custExpireDate:" + custExpireDate);
            Logger.log("com.talnolix.mcard", "MA41 custFamaily:" + custFamaily);
            Logger.log("com.talnolix.mcard", "==============================================");
        }
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException {
        int oldAvaliable = sr.available();

        // Every remaining byte becomes txid, so the method always reports the full remaining
        // length as consumed.
        txid = sr.read(oldAvaliable);

        return oldAvaliable;
    }

    public String getResponseTxid() {
        return txid;
    }

}
