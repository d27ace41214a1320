/*
 * Sends the customer number, a two-character request type and the card password, and defines no
 * reply parsing here. The password appears only as "****" in the network log.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;

public class MC13 extends AbstractProtocol {
	protected String custNo;
	protected String reqType;
	protected String cardPwd;
	
	public MC13(NetworkProcessor np, String custNo, String reqType, String cardPwd) {
		super(np, 3);
		this.custNo = custNo;
		this.reqType = reqType;
		this.cardPwd = cardPwd;
	}
	

	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		sw.write(2, reqType);
		// The password is length-prefixed in a width-3 field, so cardPwd must be non-null here.
		sw.write(3, cardPwd.length());
		sw.write(cardPwd);
		
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "==========================  MC13 Request data.");
			Logger.log("com.talnolix.mcard", "MC13 custNo:" + custNo);
			Logger.log("com.talnolix.mcard", "MC13 cardPwd:****");
			Logger.log("com.talnolix.mcard", "MC13 reqType:" + reqType);
			Logger.log("com.talnolix.mcard", "==============================================");
		}

		return sw.toByteArray();
	}

}
