/*
 * Sends MR03's type-dependent request but decodes the reply as NewStatement records into
 * newReceiveData. This parseData never sets the inherited receiveData, so callers must use
 * getNewReceiveData; getReceiveData stays null.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;
import java.util.ArrayList;

public class MR06 extends MR03 {
    public MR06(NetworkProcessor processor, String custNo, int type) {
        super(processor, custNo, type);
    }

    @Override
    protected int parseData(StreamReader resStream) throws IOException {
        int oldLength = resStream.available();
        this.newReceiveData = new NewReceiveData();
        // Two-character count, the same width as in MR03.
        this.newReceiveData.numOfStatement = resStream.readInt(2);
        for (int i = 0; i < this.newReceiveData.numOfStatement; i++) {
            this.newReceiveData.statementList.add(NewStatement.newInstance(resStream));
        }
        return oldLength - resStream.available();
    }

    NewReceiveData newReceiveData;

    public NewReceiveData getNewReceiveData() {
        return this.newReceiveData;
    }

    public class NewReceiveData {
        public int numOfStatement;
        public ArrayList<NewStatement> statementList = new ArrayList<>();

        public NewReceiveData() {
        }
    }
}
