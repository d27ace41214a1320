/*
 * Follows the same flow as MA08 with an added auth token. The request writes a 15-wide authToken
 * between the ARN and the application fields, and the reply carries a 15-character returnAuthToken
 * after the application result. parseData builds a new Customer, reads the MAC, card flag,
 * application number and result, then stores the result and number into Preference through the
 * processor's context. The token is masked in both logs, and getReturnAuthToken exposes the one
 * received.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA16 extends AbstractProtocol {
    protected String authReqNum;
    protected String name;
    protected String phoneNumber;
    protected String mno;
    protected String birthday;
    protected String sex;
    protected String isForeigner;
    protected String authNum;
    protected String arn;

    protected String applNo;
    protected String applResult;

    protected Customer customer;
    protected String mac;
    protected String hasCard;
    protected String authToken;
    protected String returnAuthToken;

    public MA16(NetworkProcessor processor, String authReqNum, String name, String phoneNumber, String mno, String birthday, String sex, String isForeigner, String authNum, String authToken) {
        super(processor, 3);

        this.authReqNum = authReqNum;

        this.name = name;
        this.phoneNumber = phoneNumber;
        this.mno = mno;
        this.birthday = birthday;
        this.sex = sex;
        this.isForeigner = isForeigner;
        this.authNum = authNum;

        // The ARN is taken once per instance, so getArn matches the value that generateBodyData
        // writes.
        this.arn = Preference.getARN(16);
        this.authToken = authToken;
    }

    @Override
    protected byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        w.write(30,authReqNum);
        w.write(20, name); // AS(20)
        w.write(12, phoneNumber); // AS(12)
        w.write(2, mno); // AS(2)
        w.write(8, birthday); // AS(8)
        w.write(1, sex); // AS(1)
        w.write(1, isForeigner); // AS(1)
        w.write(6, authNum); // AS(6)
        w.write(32, arn); // AS(32)
        // The 15-wide authToken sits between the ARN and applNo. Up to the ARN, the layout matches
        // MA08, and each field after it moves 15 places later, giving 131 + 15 = 146 characters if
        // every write fills its width.
        w.write(15, authToken);
        w.write(17, applNo);
        w.write(2, applResult); // N(2)

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "authReqNum:" + authReqNum);
            Logger.log("com.talnolix.mcard", "name:" + name);
            Logger.log("com.talnolix.mcard", "phoneNumber:" + phoneNumber);
            Logger.log("com.talnolix.mcard", "mno:" + mno);
            Logger.log("com.talnolix.mcard", "birthday:" + birthday);
            Logger.log("com.talnolix.mcard", "sex:" + sex);
            Logger.log("com.talnolix.mcard", "isForeigner:" + isForeigner);
            Logger.log("com.talnolix.mcard", "authNum:" + authNum);
            Logger.log("com.talnolix.mcard", "arn:" + arn);
            Logger.log("com.talnolix.mcard", "authToken****");
        }

        return w.toByteArray();
    }

    @Override
    protected int parseData(StreamReader reader) throws IOException {
        // A fresh Customer per parse means getCustomer returns null until a reply has been parsed.
        customer = new Customer();

        customer.setCustomerType(reader.readInt(1));
        customer.setCustNo(reader.read(9));
        customer.setCustCI(reader.read(88));
        customer.setCustDI(reader.read(64));

        mac = reader.read(40);

        hasCard = reader.read(1);

        applNo = reader.read(17);
        applResult = reader.read(2);
        // returnAuthToken is read last, after the same 222 characters MA08 reads, making 237 in
        // all. It is kept only on this instance and is not stored in Preference.
        returnAuthToken = reader.read(15);

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "MA16 CustomerType:" + customer.getCustomerType());
            Logger.log("com.talnolix.mcard", "MA16 CustNo:" + customer.getCustNo());
            Logger.log("com.talnolix.mcard", "MA16 CustCI:" + customer.getCustCI());
            Logger.log("com.talnolix.mcard", "MA16 CustDI:" + customer.getCustDI());

            Logger.log("com.talnolix.mcard", "MA16 mac:" + mac);
            Logger.log("com.talnolix.mcard", "MA16 hasCard:" + hasCard);

            Logger.log("com.talnolix.mcard", "MA16 applNo:" + applNo);
            Logger.log("com.talnolix.mcard", "MA16 applResult:" + applResult);
            Logger.log("com.talnolix.mcard", "MA16 returnAuthToken:****");
        }

        // Persistence runs after every read, so an IOException while reading leaves the stored
        // state untouched.
        Preference.setAppState(networkProcessor.getContext(), applResult);
        Preference.setApplNo(networkProcessor.getContext(), applNo);

        // Returns the same constant 50 as MA08, although this reply carries 15 more characters.
        return 50;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAuthReqNum() {
        return authReqNum;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getMAC() {
        return mac;
    }

    public String getHasCard() {
        return hasCard;
    }

    public String getArn() {
        return arn;
    }

    public String getApplNo() {
        return applNo;
    }

    public String getApplResult() {
        return applResult;
    }

    public String getReturnAuthToken(){
        return returnAuthToken;
    }
}
