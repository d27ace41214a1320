/*
 * Sends a customer number, the ARN and MAC pairs from an SMS authentication and from a card
 * authentication, and two payment passwords. Only generateBodyData is overridden, so all reply
 * handling comes from AbstractProtocol. The ARN and MAC pairs have the shapes that MA07, MA08 and
 * MA16 expose through getArn and getMAC. Fields are logged both at construction and at body
 * generation, with the passwords masked.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;

public class MA11 extends AbstractProtocol {
    protected String custNo;
    protected String smsAuthARN;
    protected String smsAuthMAC;
    protected String cardAuthARN;
    protected String cardAuthMAC;
    protected String payPassword01;
    protected String payPassword02;

    public MA11(NetworkProcessor processor, String custNo, String smsAuthARN, String smsAuthMAC, String cardAuthARN, String cardAuthMAC, String payPassword01, String payPassword02) {
        super(processor, 3);

        this.custNo = custNo;
        this.smsAuthARN = smsAuthARN;
        this.smsAuthMAC = smsAuthMAC;

        this.cardAuthARN = cardAuthARN;
        this.cardAuthMAC = cardAuthMAC;
        this.payPassword01 = payPassword01;
        this.payPassword02 = payPassword02;

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  MA11 Request data.");
            Logger.log("com.talnolix.mcard", "custNo:" + custNo);
            Logger.log("com.talnolix.mcard", "cardPwd:" + smsAuthARN);
            Logger.log("com.talnolix.mcard", "smsAuthMAC:" + smsAuthMAC);
            Logger.log("com.talnolix.mcard", "cardAuthARN:" + cardAuthARN);
            Logger.log("com.talnolix.mcard", "cardAuthMAC:" + cardAuthMAC);

            // Calling cardAuthARN.length() here means a null cardAuthARN throws a
            // NullPointerException in the constructor whenever network logging is on.
            Logger.log("com.talnolix.mcard", "cardAuthARN length :" + cardAuthARN.length());

            Logger.log("com.talnolix.mcard", "payPassword01:****");
            Logger.log("com.talnolix.mcard", "payPassword02:****");
            Logger.log("com.talnolix.mcard", "==============================================");
        }
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        w.write(9, custNo); // N(9)

        // Each ARN goes in a 32-wide field and each MAC in a 40-wide one. The MAC width matches
        // the 40-character MAC that MA07, MA08 and MA16 read from their replies.
        w.write(32, smsAuthARN); // N(32)
        w.write(40, smsAuthMAC); // N(40)

        w.write(32, cardAuthARN); // N(32)
        w.write(40, cardAuthMAC); // N(40)

        // Each password is preceded by its length in three digits, which is how the receiver finds
        // where the first ends and the second begins. A null password throws a
        // NullPointerException here.
        w.write(3, payPassword01.length()); // N(3)
        w.write(payPassword01); // VN(N)

        w.write(3, payPassword02.length()); // N(3)
        w.write(payPassword02); // VN(N)

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  MA11 Request data.");
            Logger.log("com.talnolix.mcard", "custNo:" + custNo);
            Logger.log("com.talnolix.mcard", "smsAuthARN:" + smsAuthARN);
            Logger.log("com.talnolix.mcard", "smsAuthMAC:" + smsAuthMAC);

            Logger.log("com.talnolix.mcard", "cardAuthARN:" + cardAuthARN);
            Logger.log("com.talnolix.mcard", "cardAuthMAC:" + cardAuthMAC);

            Logger.log("com.talnolix.mcard", "payPassword01.length():" + payPassword01.length());
            Logger.log("com.talnolix.mcard", "payPassword01:****");
            Logger.log("com.talnolix.mcard", "payPassword02.length():" + payPassword02.length());
            Logger.log("com.talnolix.mcard", "payPassword02:****");
            Logger.log("com.talnolix.mcard", "==============================================");
        }

        return w.toByteArray();
    }
}
