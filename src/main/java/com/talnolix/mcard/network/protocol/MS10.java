/*
 * Sends the customer number (9), push flag (1), push id (256) and ad push flag (1). It parses a
 * reply of customer type (1), trimmed customer number (9), name (20), one discarded position, a
 * renewal popup flag (1) and a 6-wide card expiry value. Non-blank renewal values are saved to
 * Preference, the customer is returned by getCustomer, and the renewal pair is kept in
 * receiveData.
 */
package com.talnolix.mcard.network.protocol;

import android.content.Context;
import android.util.Log;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

import java.io.IOException;

/**
 * 고객정보변경
 *
 */
public class MS10 extends AbstractProtocol {
	protected String custNo;
	protected boolean usePush;
	protected String pushId;
	protected Customer customer;
	protected ReceivePopupRenewalData receiveData;
	protected boolean adPush;
	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 * @param custNo 고객번호
	 * @param usePush PUSH 사용여부
	 */
	public MS10(NetworkProcessor networkProcessor, String custNo, boolean usePush, String pushId, boolean adPush) {
		super(networkProcessor, 0);
		
		this.custNo = custNo;
		this.usePush = usePush;
		this.pushId = pushId;
		this.adPush = adPush;

		Log.e("ms10 _ usePush >>>>>>", String.valueOf(usePush));
		Log.e("ms10 _ adPush >>>>>>", String.valueOf(adPush));
	}
	
	public Customer getCustomer() {
		return customer;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(9, custNo);
		// Both booleans become single-width fields through Utils.boolToInt, and the four writes
		// must keep this order to match the reply-side layout.
		writer.write(1, Utils.boolToInt(usePush));
		writer.write(256, pushId);
		writer.write(1, Utils.boolToInt(adPush));
		Logger.log("com.example.mcard", "MS10 custNo " + custNo);
		return writer.toByteArray();
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		Context context = networkProcessor.getContext();
		
		int availableBegin = reader.available();

		customer = new Customer();
		customer.setCustomerType(reader.readInt(1));
		customer.setCustNo(reader.read(9).trim());
		customer.setName(reader.read(20));
		// This read consumes the position between the name and the renewal flag so that the
		// renewal fields line up.
		reader.read(1); // dummy read
		
		receiveData = new ReceivePopupRenewalData();
		receiveData.renewalPopup = reader.read(1).trim();
		// A value that is blank after trimming leaves the stored preference unchanged rather than
		// clearing it.
		if (receiveData.renewalPopup.length() != 0) {
			Preference.setPopupRenewal(context, receiveData.renewalPopup);
		}
		receiveData.renewalPopupCardExpDate = reader.read(6).trim();
		String cardExpDate = receiveData.renewalPopupCardExpDate;
		if (cardExpDate.length() != 0) {
			// The six characters are stored as an int, e.g. "123456" becomes 123456. Non-numeric
			// text makes parseInt throw NumberFormatException out of parseData.
			Preference.setPopupRenewalCardExpDate(context, Integer.parseInt(cardExpDate));
		}
		
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==========================  Response data.");
			Logger.log("com.example.mcard", "customer:"	+ customer);
			Logger.log("com.example.mcard", "renewalPopup:"	+ receiveData.renewalPopup);
			Logger.log("com.example.mcard", "renewalPopupCardExpDate:"	+ receiveData.renewalPopupCardExpDate);
			Logger.log("com.example.mcard", "==============================================");
		}

		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}
	
	/**
	 * 프로토콜의 응답값입니다.
	 *
	 */
	public class ReceivePopupRenewalData {
		public String renewalPopup;
		public String renewalPopupCardExpDate;
	}
}
