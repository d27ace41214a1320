/*
 * Requests a customer's list of cards of a chosen type and storage kind. The reply holds a count
 * followed by that many entries, each a 2-character hex type tag and a 120-byte record. Tags 1, 2,
 * 4, 8 and 16 choose the data class that parses the record; other tags, and records whose parsing
 * throws, are skipped, so cardList can be shorter than numOfCard. The result is exposed through
 * getReceiveData.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.ECoupon;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.network.data.SCoupon;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MC01 extends AbstractProtocol
{

    /**
     * These values are passed as regType and sent in its 1-byte field.
     */
    public static final int			REG_TYPE_NONE			= 1;
    public static final int			REG_TYPE_REGTRATION		= 2;
    public static final int			REG_TYPE_ALL			= 3;

    protected String custNo;
    protected int cardType;
    protected int regType;

    protected ReceiveData receiveData;

    public MC01(NetworkProcessor networkProcessor, String custNo, int cardType, int regType)
    {
        super(networkProcessor, 3);

        this.custNo = custNo; // 고객번호 9
        this.cardType = cardType; // 카드유형 2
        this.regType = regType; // 보관유형 1
    }



    @Override
    public byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        mout.write(9, custNo); // 고객번호 9
        // The card type goes out through HexUtils.toHexString, matching the hex tags the reply
        // uses for each entry.
        mout.write(2, HexUtils.toHexString(cardType, 2)); // 카드유형 2
        mout.write(1, regType); // 보관유형 1
        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        int oldAvaliable = sr.available();

        receiveData = new ReceiveData();

        int len = 0;
        byte cardType[] = null;

        // numOfCard is the server's count, and it drives the loop even when some entries are
        // dropped.
        receiveData.numOfCard = sr.readInt(len = 2);

        for (int i = 0; i < receiveData.numOfCard; i++)
        {
            AbstractCardData cardData = null;


            String typeHex = sr.read(len=2);

            try{
                cardType = HexUtils.hexStringToByteArray(typeHex);

                // The tag is decoded to bytes and only the first byte is checked; for example,
                // "08" gives 8 and selects MobileSCoupon.
                switch (cardType[0])
                {
                case 1:

                    cardData = Card.newInstance(sr, len=120);
                    break;

                case 2:

                    cardData = Membership.newInstance(sr, len=120);
                    break;

                case 4:

                    cardData = ECoupon.newInstance(sr, len=120);
                    break;

                case 8:

                    cardData = MobileSCoupon.newInstance(sr, len=120);
                    break;

                case 16:

                    cardData = SCoupon.newInstance(sr, len=120);
                    break;


                default:
                    // An unknown type consumes its 120-byte record and skips to the next entry.
                    sr.read(len=120);
                    continue;

                }
            }catch (Exception e)
            {
                // 해석에 실패한 카드 데이터는 건너뜀
                sr.read(len=120);
            }


            // cardData stays null when parsing threw, so the failed entry is not added to the
            // list.
            if (cardData != null) receiveData.cardList.add(cardData);
        }

        // If every parser consumes its 120 bytes, three entries make 2 + 3 × (2 + 120) = 368
        // bytes.
        int readBytes = oldAvaliable - sr.available();

        return readBytes;
    }

    public ReceiveData getReceiveData()
    {
        return receiveData;
    }

    public class ReceiveData
    {
        public int numOfCard = 0;
        public ArrayList<AbstractCardData>	cardList = new ArrayList<AbstractCardData>();
    }
}
