/*
 * Builds statement queries whose body layout depends on type (TYPE_EXPECTED, TYPE_PAID or
 * TYPE_USED) and parses a reply of a two-character count followed by Statement records. Callers
 * construct it with a type and call setPayeddParams; for TYPE_USED they also call setUsedParams.
 * Both calls must come before generateBodyData, which reads those fields. MR06 and MR07 reuse this
 * request building and replace only parseData.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.FamillyCard;
import com.talnolix.mcard.network.data.Statement;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class MR03 extends AbstractProtocol {
    protected String custNo;
    protected int type;

    protected String payedMonth;

    protected String startDt;
    protected String endDt;
    protected int queryIndex;
    protected int count;
    protected int payMethod;
    protected boolean useAllCard;
    protected ArrayList<FamillyCard> queryCardList;

    /**
     * type picks the switch branch in generateBodyData; any value other than 0, 1 or 2 writes only
     * the common prefix.
     */
    public MR03(NetworkProcessor processor, String custNo, int type) {
        super(processor, 0);
        this.custNo = custNo;
        this.type = type;
    }

    /**
     * payedMonth is written for all three types, so TYPE_USED needs this call as well.
     */
    public void setPayeddParams(String payedMonth) {
        this.payedMonth = payedMonth;
    }

    /**
     * queryIndex is the only one of these that TYPE_EXPECTED and TYPE_PAID bodies use; without
     * this call it is sent as 0.
     */
    public void setUsedParams(String startDt, String endDt, int queryIndex, int count, int payMethod, boolean useAllCard, ArrayList<FamillyCard> queryCardList) {
        this.startDt = startDt;
        this.endDt = endDt;
        this.queryIndex = queryIndex;
        this.count = count;
        this.payMethod = payMethod;
        this.useAllCard = useAllCard;
        this.queryCardList = queryCardList;
    }

    @Override
    public byte[] generateBodyData() {
        int cardCount;
        StreamWriter stream = new StreamWriter();
        stream.write(9, this.custNo);
        // Common prefix of 9 + 1 + 6 = 16 positions, with queryIndex zero-filled to 6.
        stream.write(1, this.type);
        stream.writeFillZero(6, this.queryIndex);
        int i = 0;
        switch (this.type) {
            // TYPE_EXPECTED places payedMonth between 40 and 32 blank positions, for a body of 16
            // + 80 = 96.
            case 0:
                stream.write(40, " ");
                stream.write(8, this.payedMonth);
                stream.write(32, " ");
                break;
            // TYPE_PAID drops the leading 40 blanks, for a body of 16 + 40 = 56.
            case 1:
                stream.write(8, this.payedMonth);
                stream.write(32, " ");
                break;
            // TYPE_USED with two selected cards gives 16+8+14+14+1+1+2+2*27 = 110 positions. With
            // useAllCard only "00" follows the flag, for 56.
            case 2:
                stream.write(8, this.payedMonth);
                stream.write(14, this.startDt);
                stream.write(14, this.endDt);
                stream.write(1, this.payMethod);
                stream.write(1, Utils.boolToInt(this.useAllCard));
                // A null queryCardList counts as zero cards: the count 0 is written and no card
                // entries follow.
                if (!this.useAllCard) {
                    if (this.queryCardList != null) {
                        cardCount = this.queryCardList.size();
                    } else {
                        cardCount = 0;
                    }
                    stream.write(2, cardCount);
                    while (i < cardCount) {
                        FamillyCard card = this.queryCardList.get(i);
                        // Each card entry is index 2 + number 16 + customer number 9 = 27
                        // positions.
                        stream.write(2, card.getIndex());
                        stream.write(16, card.getNumber());
                        stream.write(9, card.getCustNo());
                        i++;
                    }
                    break;
                } else {
                    stream.write(2, "00");
                    break;
                }
        }

        // Logged under "dev" on every call, with no logging switch.
        Logger.log("dev", "MR07 custNo " + this.custNo);
        Logger.log("dev", "MR07 type " + this.type);
        Logger.log("dev", "MR07 queryIndex " + this.queryIndex);
        Logger.log("dev", "MR07 payedMonth " + this.payedMonth);
        Logger.log("dev", "MR07 startDt " + this.startDt);
        Logger.log("dev", "MR07 endDt " + this.endDt);
        Logger.log("dev", "MR07 payMethod " + this.payMethod);

        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader resStream) throws IOException {
        int oldLength = resStream.available();
        this.receiveData = new ReceiveData();
        // The count takes 2 characters, so up to 99 statements.
        this.receiveData.numOfStatement = resStream.readInt(2);
        for (int i = 0; i < this.receiveData.numOfStatement; i++) {
            this.receiveData.statementList.add(Statement.newInstance(resStream));
        }
        Logger.log("dev", "MR07 result size " + this.receiveData.numOfStatement);
        return oldLength - resStream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public int numOfStatement;
        public ArrayList<Statement> statementList = new ArrayList<>();
    }

    /**
     * These values match switch cases 0 to 2 in generateBodyData.
     */
    public static final int TYPE_EXPECTED = 0;

    public static final int TYPE_PAID = 1;

    public static final int TYPE_USED = 2;

    /**
     * Pay method values, written into the 1-wide payMethod field of a TYPE_USED body.
     */
    public static final int PAY_METHOD_ALL = 0;

    public static final int PAY_METHOD_PLASTIC = 1;

    public static final int PAY_METHOD_EWALLET = 2;
}
