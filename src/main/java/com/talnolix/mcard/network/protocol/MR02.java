/*
 * Sends a 9-wide customer number and parses a reply of a two-character count followed by that many
 * FamillyCard records. MR05 extends this class: it keeps the request body and ReceiveData and
 * replaces only the record decoding.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.FamillyCard;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

public class MR02 extends AbstractProtocol {
    protected String custNo;

    public MR02(NetworkProcessor processor, String custNo) {
        super(processor, 0);
        this.custNo = custNo;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        stream.write(9, this.custNo);
        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        int oldLength = stream.available();
        this.receiveData = new ReceiveData();
        // Each record is decoded by FamillyCard.newInstance with 81 and added without a null
        // check, so cardList gets one element per announced card.
        this.receiveData.numOfCard = stream.readInt(2);
        for (int i = 0; i < this.receiveData.numOfCard; i++) {
            this.receiveData.cardList.add(FamillyCard.newInstance(stream, 81));
        }
        return oldLength - stream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    /**
     * Also filled by MR05.parseData through the inherited receiveData field.
     */
    public class ReceiveData {
        public int numOfCard;
        public ArrayList<FamillyCard> cardList = new ArrayList<>();
    }
}
