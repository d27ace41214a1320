/*
 * Requests a payment token for a customer and card by sending a payment password. The constructor
 * picks the type code from the quick-payment flag. generateBodyData passes the password through
 * the processor's encrypt for quick payment and writes it as given otherwise. parseData reads a
 * 20-character encrypted token and decodes it through the processor's VICC cipher, while error
 * replies yield a one-wide count.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.EncryptException;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MA21 extends AbstractProtocol {
    private static final String TYPE_QUICK_PAYMENT = "A1";
    private static final String TYPE_OFFLINE = "01";

    protected String custNo;
    protected String cardId;
    protected String payPassword;
    protected String payToken;
    protected String keyboardToken;
    protected int errCount;
    protected String type;

    public MA21(NetworkProcessor processor, Boolean isQuickPayment, String custNo, String cardId, String payPassword) {
        super(processor, 3);

        // A null isQuickPayment throws a NullPointerException on unboxing. true gives type "A1",
        // and false gives "01".
        if (isQuickPayment == true) {
            this.type = TYPE_QUICK_PAYMENT;
        }
        else {
            this.type = TYPE_OFFLINE;
        }

        this.custNo = custNo;
        this.cardId = cardId;
        this.payPassword = payPassword;
    }

    @Override
    public byte[] generateBodyData() throws EncryptException {
        StreamWriter w = new StreamWriter();

        w.write(2, type);
        w.write(9, custNo); // N(9)
        w.write(32, cardId);

        // type only ever holds one of the two constants assigned in the constructor, so this
        // reference comparison matches exactly when quick payment was chosen.
        if (type == TYPE_QUICK_PAYMENT) {
            byte data[] = networkProcessor.encrypt(payPassword.getBytes(StandardCharsets.UTF_8));
            // The length prefix counts the characters of a String built from the encrypted bytes
            // with the platform default charset, which may differ from the byte count.
            String encryptedPwd = new String(data);

            w.write(3, encryptedPwd.length());
            w.write(encryptedPwd);
        }
        else {
            w.write(3, payPassword.length()); // N(3)
            w.write(payPassword); // VN(N)
        }

        return w.toByteArray();
    }

    @Override
    protected int parseData(StreamReader reader) throws IOException {
        String encryptedPayToken = reader.read(20);
        // payToken stays null until a reply is parsed; getPayToken returns the decoded value, not
        // the 20 encrypted characters.
        payToken = networkProcessor.getVICCCipher().getPTokenInfo(encryptedPayToken);

        return 20;
    }

    @Override
    protected int parseErrorData(StreamReader reader) throws IOException {
        errCount = reader.readInt(1);

        return 1;
    }

    public String getPayToken() {
        return payToken;
    }

    public int getErrorCount() {
        return errCount;
    }
}
