/*
 * Sends MA03's request body unchanged but goes out as command "MA04" because of its class name.
 * Its reply has one more character after MA03's 50, read into hasCard, for 51 in all.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

/**
 * 회원인증요청 통신 
 *
 */
public class MA04 extends MA03 {
	protected boolean hasCard;
	
	public MA04(NetworkProcessor networkProcessor, String authReqNum, String name, 
			String phoneNumber, String mno, String birthday, String sex, String isForeigner, String authNum) {
		super(networkProcessor, authReqNum, name, phoneNumber, mno, birthday, sex, isForeigner, authNum);
	}
	@Override
	protected int parseData(StreamReader sr) throws IOException {
		int len = super.parseData(sr);
		hasCard = sr.readBoolean(1);
		len += 1;
		return len;
	}
	public boolean hasCard() {
		return hasCard;
	}
}
