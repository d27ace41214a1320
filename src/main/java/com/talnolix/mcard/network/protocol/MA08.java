/*
 * Sends an identity-verification request built from personal details, an authentication request
 * number and code, and a per-instance ARN. The reply carries a customer record, a MAC, a card
 * flag, and an application number and result. parseData builds a fresh Customer from fixed-width
 * fields and, after logging, stores applResult and applNo into Preference through the processor's
 * context, so the outcome outlives this object. generateBodyData also writes the applNo and
 * applResult fields from this instance's own state.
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

public class MA08 extends AbstractProtocol {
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

    public MA08(NetworkProcessor processor, String authReqNum, String name, String phoneNumber, String mno, String birthday, String sex, String isForeigner, String authNum) {
        super(processor, 3);

        this.authReqNum = authReqNum;

        this.name = name;
        this.phoneNumber = phoneNumber;
        this.mno = mno;
        this.birthday = birthday;
        this.sex = sex;
        this.isForeigner = isForeigner;
        this.authNum = authNum;

        // The ARN is taken once here, so getArn always matches the value written into the request
        // body.
        this.arn = Preference.getARN(16);
    }

    @Override
    protected byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        // The order and widths of these writes define the request layout, and resizing or
        // reordering one shifts every field after it. If each write fills its width, the body is
        // 30+20+12+2+8+1+1+6+32+17+2 = 131 characters.
        w.write(30,authReqNum);
        w.write(20, name); // AS(20)
        w.write(12, phoneNumber); // AS(12)
        w.write(2, mno); // AS(2)
        w.write(8, birthday); // AS(8)
        w.write(1, sex); // AS(1)
        w.write(1, isForeigner); // AS(1)
        w.write(6, authNum); // AS(6)
        w.write(32, arn); // AS(32)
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
        }

        return w.toByteArray();
    }

    @Override
    protected int parseData(StreamReader reader) throws IOException {
        // A new Customer is made on each parse, so getCustomer returns null until a reply has been
        // parsed.
        customer = new Customer();

        // The reply is read strictly in sequence: 1+9+88+64 customer characters, then 40 for the
        // MAC, 1 for the card flag, 17 for the application number and 2 for the result, 222 in
        // all. A change in any width misaligns every later field.
        customer.setCustomerType(reader.readInt(1));
        customer.setCustNo(reader.read(9));
        customer.setCustCI(reader.read(88));
        customer.setCustDI(reader.read(64));

        mac = reader.read(40);

        hasCard = reader.read(1);

        applNo = reader.read(17);
        applResult = reader.read(2);

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "MA08 CustomerType:" + customer.getCustomerType());
            Logger.log("com.talnolix.mcard", "MA08 CustNo:" + customer.getCustNo());
            Logger.log("com.talnolix.mcard", "MA08 CustCI:" + customer.getCustCI());
            Logger.log("com.talnolix.mcard", "MA08 CustDI:" + customer.getCustDI());

            Logger.log("com.talnolix.mcard", "MA08 mac:" + mac);
            Logger.log("com.talnolix.mcard", "MA08 hasCard:" + hasCard);

            Logger.log("com.talnolix.mcard", "MA08 applNo:" + applNo);
            Logger.log("com.talnolix.mcard", "MA08 applResult:" + applResult);
        }

        // These writes come after every read, so an IOException from any read above leaves the
        // stored app state and application number unchanged.
        Preference.setAppState(networkProcessor.getContext(), applResult);
        Preference.setApplNo(networkProcessor.getContext(), applNo);

        // Returns the constant 50; the value does not depend on how much was read above.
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
}
