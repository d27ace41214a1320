/*
 * Sends a customer number, the card number in three parts, a 6-character expiry, a password and a
 * generated value, encrypted in both directions. A successful reply gives a 40-character mac and,
 * if present, a 32-character card id; a failed reply starts with a one-character error count.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA01 extends AbstractProtocol {

	protected String custNo;
	/**
	 * 카드 번호 중에서 item1
	 */
	protected String cardNumber01;
	/**
	 * 카드 번호 중에서 item2
	 */
	protected String cardNumber02;
	/**
	 * 카드 번호 중에서 item3
	 */
	protected String cardNumber03;
	/**
	 * 6자리 유효기한
	 */
	protected String expDt;
	/**
	 * 카드 비밀번호
	 */
	protected String cardPwd;
	protected String arn;
	
	protected String cardId;
	protected String mac;
	protected int errorCount;
	
	public MA01(NetworkProcessor networkProcessor, String custNo, String cardNumber01,
			String cardNumber02, String cardNumber03, String expDt, String cardPwd) {
		super(networkProcessor, Header.ENCRYPT_ALL);
		this.custNo = custNo;
		this.cardNumber01 = cardNumber01;
		this.cardNumber02 = cardNumber02;
		this.cardNumber03 = cardNumber03;
		this.expDt = expDt;
		this.cardPwd = cardPwd;
		// A value from Preference.getARN(16) is made for each instance, sent in a 32-wide field
		// and returned by getArn.
		arn = Preference.getARN(16);
	}

	@Override
	protected byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		sw.write(8, cardNumber01);
		// The second and third card-number parts and the password vary in length, so each follows
		// its length in a 3-wide field; a 4-character part writes 4 and then its 4 characters.
		sw.write(3, cardNumber02.length());
		sw.write(cardNumber02);
		sw.write(3, cardNumber03.length());
		sw.write(cardNumber03);
		sw.write(6, expDt);
		sw.write(3, cardPwd.length());
		sw.write(cardPwd);
		sw.write(32, arn);
		
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "custNo:" + custNo);
			Logger.log("com.talnolix.mcard", "cardNumber:" + cardNumber01);
			Logger.log("com.talnolix.mcard", "cardNumber:" + cardNumber02);
			Logger.log("com.talnolix.mcard", "cardNumber:" + cardNumber03);
			Logger.log("com.talnolix.mcard", "expDt:" + expDt);
			// Only the password is masked in the log.
			Logger.log("com.talnolix.mcard", "cardPwd:****");
			Logger.log("com.talnolix.mcard", "arn:" + arn);
		}
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		mac = sr.read(40);
		// The card id is read only when at least 32 characters remain; otherwise cardId stays
		// null.
		if(sr.available() >= 32) {
			cardId = sr.read(32);
		}
		
		return 40;
	}

	@Override
	protected int parseErrorData(StreamReader sr) throws IOException {
		// Returning 1 makes an unencrypted error message dataLength - 1 characters long.
		errorCount = sr.readInt(1);
		return 1;
	}

	public String getCardId() {
		return cardId;
	}

	public String getMAC() {
		return mac;
	}
	public int getErrorCount() {
		return errorCount;
	}
	public String getArn() {
		return arn;
	}
}
