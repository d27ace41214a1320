/*
 * Sends a 9-wide customer number and a 2-wide count, and parses a reply of a two-character bill
 * count followed by that many Bill records into receiveData for getReceiveData.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Bill;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

public class MR04 extends AbstractProtocol {
    protected String custNo;
    protected int count;

    public MR04(NetworkProcessor processor, String custNo, int count) {
        super(processor, 0);
        this.custNo = custNo;
        this.count = count;
    }

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        stream.write(9, this.custNo);
        // The count takes 2 positions and is written with plain write, unlike queryIndex in MR03,
        // which uses writeFillZero.
        stream.write(2, this.count);
        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        int oldLength = stream.available();
        this.receiveData = new ReceiveData();
        // The reply's count is read from 2 positions. The loop then reads exactly that many Bill
        // records, and the returned length covers both the count and the records.
        this.receiveData.numOfBill = stream.readInt(2);
        for (int i = 0; i < this.receiveData.numOfBill; i++) {
            this.receiveData.billList.add(Bill.newInstance(stream));
        }
        return oldLength - stream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public int numOfBill;
        public ArrayList<Bill> billList = new ArrayList<>();
    }
}
