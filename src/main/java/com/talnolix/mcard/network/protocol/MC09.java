/*
 * Requests coupon counts for a customer and card type, with the same test-number override as MC05.
 * parseData fills receiveData with two two-character decimal counts followed by the one-character
 * isAlways flag. getReceiveData returns that object once parsing has run.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;

import java.io.IOException;

public class MC09 extends AbstractProtocol {
	protected String custNo;
	// 카드 타입
	protected int cardType;

	protected ReceiveData receiveData;

	public class ReceiveData {
		public int numOfCoupon = 0;
		public int numOfECoupon = 0;
		public String isAlways = "N";
	};

	public MC09(NetworkProcessor np, String custNo, int cardType) {
		super(np, 0);
		this.custNo = custNo;
		this.cardType = cardType;
		
		if(Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER.isEmpty()){
			this.custNo = Environment.DEVELOP_TEST_CUSTOMER_NUMBER;
		}
	}
	
	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		sw.write(2, HexUtils.toHexString(cardType, 2));
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "==========================  MC09 Request data.");
			Logger.log("com.talnolix.mcard", "mc09 custNo:" + custNo);
			Logger.log("com.talnolix.mcard", "mc09 cardType:" + cardType);
			Logger.log("com.talnolix.mcard", "==============================================");
		}
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		receiveData = new ReceiveData();
		
		String temp = "";
		try {
			temp = sr.read(2);
			// A count that is not a decimal number, or a read that throws, falls back to 0 instead
			// of aborting the parse; "05" gives 5 and "  " gives 0.
			receiveData.numOfCoupon = Integer.parseInt(temp);
		} catch (Exception e) {
			receiveData.numOfCoupon = 0;
		}
		
		try {
			temp = sr.read(2);
			receiveData.numOfECoupon = Integer.parseInt(temp);
		} catch (Exception e) {
			receiveData.numOfECoupon = 0;
		}
		
		// 상시 여부
		receiveData.isAlways = sr.read(1);

		Logger.log("##", "MC09 -- numOfCard : " + receiveData.numOfCoupon); 
		Logger.log("##", "MC09 -- numOfECoupon : " + receiveData.numOfECoupon); 
		Logger.log("##", "MC09 -- isAlways : " + receiveData.isAlways); 
		
		return 0;
	}

	public ReceiveData getReceiveData() {
		return receiveData;
	}
}
