/*
 * Builds a request carrying a customer number, an auto flag and a list of membership IDs, and
 * parses a reply made of a card count followed by that many membership records. generateBodyData
 * writes fixed-width fields in a set order. parseData fills receiveData, which getReceiveData
 * exposes, and which stays null until a reply has been parsed.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class MC21 extends AbstractProtocol {
    protected String custNo;
    protected boolean isAuto;
    protected ArrayList<Membership> membershipList;

    public MC21(NetworkProcessor processor, String custNo, boolean isAuto, ArrayList<Membership> membershipList) {
        super(processor, 0);
        this.custNo = custNo;
        this.isAuto = isAuto;
        this.membershipList = membershipList;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        // Loop index over membershipList, declared ahead of the branch that uses it.
        int i = 0;
        stream.write(9, this.custNo);
        stream.write(1, Utils.boolToInt(this.isAuto));
        // A null list is sent as a zero-filled count of 0 followed by a 2-wide "00" field, in
        // place of the ID entries.
        if (this.membershipList != null) {
            // The count takes 2 positions, so 3 memberships give 9 + 1 + 2 + 3*32 = 108 positions
            // of body.
            stream.writeFillZero(2, this.membershipList.size());
            while (i < this.membershipList.size()) {
                stream.write(32, this.membershipList.get(i).getId());
                i++;
            }
        } else {
            stream.writeFillZero(2, 0);
            stream.write(2, "00");
        }
        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        // Bytes available before reading; the difference at return is how much of the stream this
        // reply consumed.
        int oldLength = stream.available();
        receiveData = new ReceiveData();
        receiveData.numOfCard = stream.readInt(2);
        for (int i = 0; i < receiveData.numOfCard; i++) {
            // Membership.newInstance may return null, and such entries are skipped, so cardList
            // can end up shorter than numOfCard.
            Membership membership = Membership.newInstance(stream, 120);
            if (membership != null) {
                receiveData.cardList.add(membership);
            }
        }
        return oldLength - stream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public int numOfCard = 0;
        public ArrayList<AbstractCardData> cardList = new ArrayList<AbstractCardData>();
    }
}
