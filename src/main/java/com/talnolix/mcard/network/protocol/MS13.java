/*
 * Sends a 3-wide branch code and parses an event list. The list is a 2-wide count, then for each
 * event a 10-wide code, a 120-wide text and a 1-wide join flag, then a 100-wide redirect URL. The
 * parsed CustomerEvent replaces the placeholder in receiveData, which getReceiveData returns.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.CustomerEvent;
import com.talnolix.mcard.network.data.CustomerEventRow;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 이벤트 조회
 *
 */
public class MS13 extends AbstractProtocol {
	protected CustomerEvent customerEvent;
	protected CustomerEventRow customerEventRow;
	
	protected String branchCd;

	protected ArrayList<CustomerEventRow> customerEventList;

	protected ReceiveData receiveData;

	public MS13(NetworkProcessor networkProcessor, String branchCd) {
		super(networkProcessor, 0);
		
		this.branchCd = branchCd;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(3, branchCd);
		return writer.toByteArray();
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		receiveData = new ReceiveData();

		int availableBegin = reader.available();
		this.customerEvent = new CustomerEvent();
		this.customerEvent.setEventCnt(reader.read(2));
		// The count arrives as text and goes through Integer.parseInt, so "03" gives 3 and
		// non-numeric text throws NumberFormatException.
		int eventCnt = Integer.parseInt(this.customerEvent.getEventCnt());

		// For a count of 0 no row list is built and setEventRow is never called, but the redirect
		// URL is still read.
		if (eventCnt > 0) {
			customerEventList = new ArrayList<CustomerEventRow>();

			for (int i = 0; i < eventCnt; i++) {
				customerEventRow = new CustomerEventRow();

				customerEventRow.setEventCd(reader.read(10));

				String str = reader.read(120);
				// The 120-wide text is split on newlines. Exactly two parts set the name and the
				// date, so "A\nB" gives name A and date B. Any other number of parts keeps the
				// whole text as the name and leaves the date unset.
				String[] info = str.split("\n");
				if (info.length == 2) {
					customerEventRow.setEventNm(info[0].toString());
					customerEventRow.setEventDate(info[1].toString());
				} else {
					customerEventRow.setEventNm(str);
				}
				
				customerEventRow.setJoinYN(reader.read(1));

				customerEventList.add(customerEventRow);
			}

			this.customerEvent.setEventRow(customerEventList);
		}

		// The redirect URL always comes after all events, so it is read last whatever the count.
		this.customerEvent.setRedirectUrl(reader.read(100));

		if (this.customerEvent != null) {
			receiveData.customerEvent = this.customerEvent;
		}

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "================ response data. ");
			Logger.log("com.example.mcard", "customer event : " + this.customerEvent.toString());
			Logger.log("com.example.mcard", "================ response data.END ");
		}

		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}

	/**
	 * 프로토콜의 응답값을 반환합니다.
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
		public CustomerEvent customerEvent;

		/**
		 * Starting with an empty CustomerEvent means customerEvent is non-null even before
		 * parseData replaces it.
		 */
		public ReceiveData() {
			customerEvent = new CustomerEvent();
		}
	}
}
