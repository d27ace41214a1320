/*
 * Sends the same request as MR02 but decodes each card with FamillyCard.newInstance(stream),
 * without the 81 argument. The results land in the inherited receiveData, so MR02's getReceiveData
 * returns them.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.FamillyCard;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class MR05 extends MR02 {
    public MR05(NetworkProcessor processor, String custNo) {
        super(processor, custNo);
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        int oldLength = stream.available();
        this.receiveData = new MR02.ReceiveData();
        this.receiveData.numOfCard = stream.readInt(2);
        for (int i = 0; i < this.receiveData.numOfCard; i++) {
            this.receiveData.cardList.add(FamillyCard.newInstance(stream));
        }
        return oldLength - stream.available();
    }
}
