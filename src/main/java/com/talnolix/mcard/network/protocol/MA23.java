/*
 * Sends a password together with a pay code and the id of a given Card. On an error reply it keeps
 * a one-byte error count for getErrorCount, and no success body is parsed here.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA23 extends AbstractProtocol
{

    protected int errCount;

    protected String payPassword = null;
    protected String payCode = null;
    protected Card card = null;

    public MA23(NetworkProcessor networkProcessor, String payPassword, String payCode, Card card)
    {
        super(networkProcessor, 3);
        this.payPassword = payPassword;
        this.payCode = payCode;
        this.card = card;
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        // The password is length-prefixed in a 3-byte field and then written raw, so a 4-character
        // password adds 3 + 4 bytes ahead of the 6-byte pay code and the 32-byte card id.
        mout.write(3, payPassword.length());
        mout.write(payPassword); // 비밀번호 3

        mout.write(6, payCode); // 입력 결제코드 6
        mout.write(32, card.getId()); // 카드아이디 32
        return mout.toByteArray();
    }

    @Override
    protected int parseErrorData(StreamReader sr) throws IOException
    {
        // Reports one byte consumed, which matches the single byte read for the error count;
        // errCount stays 0 until an error reply is parsed.
        this.errCount = sr.readIntZero(1);

        return 1;
    }

    public int getErrorCount()
    {
        return errCount;
    }
}
