/*
 * Builds a request with a 9-wide customer number and a 2-wide count. It parses a reply made of a
 * 2-wide bill count followed by that many Bill2 records, each decoded from the same reader by
 * Bill2.newInstance. The result is kept in receiveData for getReceiveData, which returns null
 * until parseData has run.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Bill2;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 청구내역조회
 *
 */
public class MR08 extends AbstractProtocol {
	protected String custNo;
	protected int count;
	protected ReceiveData receiveData;

	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 * @param custNo 고객번호
	 */
	public MR08(NetworkProcessor networkProcessor, String custNo, int count) {
		super(networkProcessor, 0);
		this.custNo = custNo;
		this.count = count;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(9, custNo);
		writer.write(2, count);
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "MR08: custNo " + custNo);
			Logger.log("com.example.mcard", "MR08: count " + count);
		}
		return writer.toByteArray();
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		// The reader's available() is taken before and after parsing, so the method can report how
		// much of the body it consumed.
		int availableBegin = reader.available();
		receiveData = new ReceiveData();
		
		receiveData.numOfBill = reader.readInt(2);
		Bill2 bill2ing;
		// A count of 0 leaves billList empty. Each Bill2.newInstance call must consume exactly its
		// own record, or every later record starts at the wrong position.
		for(int i=0; i<receiveData.numOfBill; i++){
			bill2ing = Bill2.newInstance(reader);
			receiveData.billList.add(bill2ing);
		}
		Log.e("@@", "[mr08 > size] -- " + receiveData.billList.size());
		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}

	/**
	 * 프로토콜의 모든 응답값을 반환합니다.
	 * @return 응답값
	 */
	public ReceiveData getReceiveData() {
		return receiveData;
	}

	/**
	 * 프로토콜의 응답값입니다.
	 *
	 */
	public class ReceiveData {
		public int numOfBill;
		public ArrayList<Bill2> billList= new ArrayList<Bill2>();
	}
}
