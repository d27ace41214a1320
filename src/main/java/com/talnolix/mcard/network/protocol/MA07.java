/*
 * Builds a request carrying a customer number, a length-prefixed card password and an ARN taken
 * from Preference at construction, then reads back a 40-character MAC and a 32-character card id.
 * generateBodyData writes the fields in a fixed order, and parseData fills mac and cardId. On an
 * error reply, parseErrorData reads a one-wide error count instead. The getters expose these
 * results along with the ARN that was sent, so a caller can pair the returned MAC with the ARN it
 * answers.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA07 extends AbstractProtocol {
    protected String custNo;
    protected String cardPwd;
    protected String arn;
    protected String mac;
    protected String cardId;
    protected int errorCount;

    public MA07(NetworkProcessor processor, String custNo, String cardPwd) {
        super(processor, 3);

        this.custNo = custNo;
        this.cardPwd = cardPwd;
        // The ARN is fixed once per instance, so getArn returns the same value that
        // generateBodyData wrote, even if the body is generated more than once.
        this.arn = Preference.getARN(16);
    }

    @Override
    protected byte[] generateBodyData() {
        StreamWriter w = new StreamWriter();

        w.write(9, this.custNo);    // N(9)
        // The password goes out as its length in a three-wide numeric field followed by the text
        // itself. A five-character password is sent as 5 in that field, then its five characters.
        w.write(3, this.cardPwd.length()); // N(3)
        w.write(this.cardPwd); // VN(n)
        w.write(32, this.arn); // AN(32)

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  MA07 Request data.");
            Logger.log("com.talnolix.mcard", "custNo:" + custNo);
            Logger.log("com.talnolix.mcard", "cardPwd:****");
            Logger.log("com.talnolix.mcard", "arn:" + arn);
            Logger.log("com.talnolix.mcard", "==============================================");
        }

        return w.toByteArray();
    }

    @Override
    protected int parseData(StreamReader reader) throws IOException {
        // MAC
        mac = reader.read(40);

        // The card id is read only when at least 32 bytes remain; with fewer, cardId starts empty
        // and is padded below.
        if (reader.available() >= 32)
            cardId = reader.read(32);
        else
            cardId = "";

        // pad the card id with spaces to 32 characters
        if (cardId.length() < 32) {
            // If cardId is empty, 32 spaces are appended to it. getCardId therefore never returns
            // a string shorter than 32 once a reply has been parsed.
            String appendText = cardId;
            for (int i = cardId.length(); i < 32; i++)
                appendText += " ";
            cardId = appendText;
        }

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  Response data.");
            Logger.log("com.talnolix.mcard", "mac:" + mac);
            Logger.log("com.talnolix.mcard", "cardId:" + cardId);
            Logger.log("com.talnolix.mcard", "cardId:" + cardId.length());
            Logger.log("com.talnolix.mcard", "remain:" + reader.available());
            Logger.log("com.talnolix.mcard", "==============================================");
        }

        // The returned value is the MAC width alone; the card id read above is not counted in it.
        return 40;
    }

    @Override
    protected int parseErrorData(StreamReader reader) throws IOException {
        // The error count is read from a one-wide field, and getErrorCount returns 0 until this
        // runs.
        errorCount = reader.readInt(1);

        return 1;
    }

    public String getCardId() {
        return cardId;
    }

    public String getMAC() {
        return mac;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getArn() {
        return arn;
    }
}
