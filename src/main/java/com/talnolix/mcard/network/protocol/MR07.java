/*
 * Sends MR03's type-dependent request and decodes NewStatement records as MR06 does, but the reply
 * count takes three characters, allowing up to 999 records. Results are read through
 * getNewReceiveData, because this parseData does not set the inherited receiveData.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;
import java.util.ArrayList;

public class MR07 extends MR03 {
    public MR07(NetworkProcessor processor, String custNo, int type) {
        super(processor, custNo, type);
    }

    @Override
    protected int parseData(StreamReader resStream) throws IOException {
        int oldLength = resStream.available();
        this.newReceiveData = new NewReceiveData();
        // Three-character count, where MR06 reads two.
        this.newReceiveData.numOfStatement = resStream.readInt(3);
        for (int i = 0; i < this.newReceiveData.numOfStatement; i++) {
            this.newReceiveData.statementList.add(NewStatement.newInstance(resStream));
        }

        // Logs the parsed list size through Android's Log.e under the tag "@@" on every parse,
        // with no logging switch.
        Log.e("@@", "[mr07 > size] -- " + this.newReceiveData.statementList.size());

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
