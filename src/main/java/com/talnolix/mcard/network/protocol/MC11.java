/*
 * Requests card data for a customer, either in automatic mode or for an explicit list of card IDs.
 * The reply is parsed as a two-character count followed by that many Card records, gathered into
 * receiveData. No per-record type code is read, unlike MC05 and MC07.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class MC11 extends AbstractProtocol {
	protected String custNo;
	protected boolean isAuto;
	protected ArrayList<String> cardIdList;

	protected ReceiveData receiveData;

	public class ReceiveData {
		public int numOfCard = 0;
		public ArrayList<AbstractCardData> cardList = new ArrayList<AbstractCardData>();
	};

	public MC11(NetworkProcessor np, String custNo, boolean isAuto, ArrayList<String> cardIdList) {
		super(np, 3);
		this.custNo = custNo;
		this.isAuto = isAuto;
		this.cardIdList = cardIdList;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		sw.write(1, Utils.boolToInt(isAuto));
		// IDs are sent only when isAuto is false and a list exists: the count, then each ID at
		// width 32, so two IDs give a count of 2 followed by 64 characters. Otherwise a literal
		// "00" count is written, even if a list was passed with isAuto true.
		if(!isAuto && cardIdList != null) {
			sw.write(2, cardIdList.size());
			for(int i = 0; i <cardIdList.size(); i++){
				sw.write(32, cardIdList.get(i));
			}
		}else{
			sw.write(2, "00");
		}
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		int originBufferSize = sr.available();
		receiveData = new ReceiveData();

		// 보유카드 총 건수
		receiveData.numOfCard = sr.readInt(2);

		for (int i = 0; i < receiveData.numOfCard; i++) {
			AbstractCardData d = null;
			// Every record is parsed as a Card with length 120.
			d = Card.newInstance(sr, 120);

			if (d != null) {
				receiveData.cardList.add(d);
			}

		}
		return originBufferSize - sr.available();
	}

	public ReceiveData getReceiveData() {
		return receiveData;
	}
}
