/*
 * Sends name, phone number, mno, birthday, sex and foreigner flag in fixed widths of 20, 12, 2, 8,
 * 1 and 1 characters (44 in all), encrypted in both directions, and reads back a 30-character
 * authReqNum.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA02 extends AbstractProtocol {
	protected String name;
	protected String phoneNumber;
	protected String mno;
	protected String birthday;
	protected String sex;
	protected String isForeigner;
	protected String authReqNum;
	
	public MA02(NetworkProcessor networkProcessor, String name, String phoneNumber,
			String mno, String birthday, String sex, String isForeigner) {
		super(networkProcessor, Header.ENCRYPT_ALL);
		
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.mno = mno;
		this.birthday = birthday;
		this.sex = sex;
		this.isForeigner = isForeigner;
	}

	@Override
	protected byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(20, name);
		sw.write(12, phoneNumber);
		sw.write(2, mno);
		sw.write(8, birthday);
		sw.write(1, sex);
		sw.write(1, isForeigner);
		
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "name:" + name);
			Logger.log("com.talnolix.mcard", "phoneNumber:" + phoneNumber);
			Logger.log("com.talnolix.mcard", "mno:" + mno);
			Logger.log("com.talnolix.mcard", "birthday:" + birthday);
			Logger.log("com.talnolix.mcard", "sex:" + sex);
			Logger.log("com.talnolix.mcard", "isForeigner:" + isForeigner);
		}
		
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		// MA03 takes an authReqNum as its first argument and writes it back in this same
		// 30-character width. MA02 keeps the default parseErrorData, so an unencrypted error
		// message spans the whole dataLength.
		authReqNum = sr.read(30);
		
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "authReqNum:" + authReqNum);
		}
		return 30;
	}

	public String getAuthReqNum() {
		return authReqNum;
	}
}
