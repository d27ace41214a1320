/*
 * Sends a person's name, phone number, mno, birthday, sex and foreigner flag in fixed-width
 * fields, and receives a 30-character authentication request number. That number has the same
 * width as the authReqNum field that begins the MA08 and MA16 request bodies, so getAuthReqNum can
 * feed those requests.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA09 extends AbstractProtocol {
    protected String name;
    protected String phoneNumber;
    protected String mno;
    protected String birthday;
    protected String sex;
    protected String isForeigner;

    protected String authReqNum;

    public MA09(NetworkProcessor processor, String name, String phoneNumber, String mno, String birthday, String sex, String isForeigner) {
        super(processor, 3);

        this.name = name;
        this.phoneNumber = phoneNumber;
        this.mno = mno;
        this.birthday = birthday;
        this.sex = sex;
        this.isForeigner = isForeigner;
    }

    @Override
    protected byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        // The name field is 50 wide here, while MA08 and MA16 send the name in 20. The remaining
        // fields share their widths with those classes.
        w.write(50, name); // U(50)
        w.write(12, phoneNumber); // U(12)
        w.write(2, mno); // N(2)
        w.write(8, birthday); // N(8)
        w.write(1, sex); // AN(1)
        w.write(1, isForeigner); // AN(1)

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "name:" + name);
            Logger.log("com.talnolix.mcard", "phoneNumber:" + phoneNumber);
            Logger.log("com.talnolix.mcard", "mno:" + mno);
            Logger.log("com.talnolix.mcard", "birthday:" + birthday);
            Logger.log("com.talnolix.mcard", "sex:" + sex);
            Logger.log("com.talnolix.mcard", "isForeigner:" + isForeigner);
        }

        return w.toByteArray();
    }

    @Override
    protected int parseData(StreamReader reader) throws IOException {
        // authReqNum stays null until a reply is parsed, and the method returns 30, the width it
        // consumed.
        authReqNum = reader.read(30);

        if (Environment.USE_NETWORK_LOG)
            Logger.log("com.talnolix.mcard", "authReqNum:" + authReqNum);

        return 30;
    }

    public String getAuthReqNum() {
        return authReqNum;
    }
}
