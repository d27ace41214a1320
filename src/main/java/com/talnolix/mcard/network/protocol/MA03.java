/*
 * Sends authReqNum and the same personal fields as MA02, plus a 6-character authNum and a
 * getARN(16) value, in fixed widths totalling 112 characters and encrypted in both directions. A
 * successful reply fills a new Customer with a type and a number and also yields a 40-character
 * mac.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MA03 extends AbstractProtocol {
	protected String phoneNumber;
	protected String authReqNum;
	protected String name;
	protected String mno;
	protected String birthday;
	protected String sex;
	protected String isForeigner;
	protected String authNum;
	protected Customer customer;
	protected String mac;
	protected String arn;
	
	public MA03(NetworkProcessor networkProcessor, String authReqNum, String name, 
			String phoneNumber, String mno, String birthday, String sex, String isForeigner, String authNum) {
		super(networkProcessor, Header.ENCRYPT_ALL);
		
		this.authReqNum = authReqNum;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.mno = mno;
		this.birthday = birthday;
		this.sex = sex;
		this.isForeigner = isForeigner;
		this.authNum = authNum;
		// Made for each instance and returned by getArn.
		arn = Preference.getARN(16);
	}
	@Override
	protected byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(30, authReqNum);
		sw.write(20, name);
		sw.write(12, phoneNumber);
		sw.write(2, mno);
		sw.write(8, birthday);
		sw.write(1, sex);
		sw.write(1, isForeigner);
		sw.write(6, authNum);
		sw.write(32, arn);
		
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "authReqNum:" + authReqNum);
			Logger.log("com.talnolix.mcard", "name:" + name);
			Logger.log("com.talnolix.mcard", "phoneNumber:" + phoneNumber);
			Logger.log("com.talnolix.mcard", "mno:" + mno);
			Logger.log("com.talnolix.mcard", "birthday:" + birthday);
			Logger.log("com.talnolix.mcard", "sex:" + sex);
			Logger.log("com.talnolix.mcard", "isForeigner:" + isForeigner);
			// authNum is masked in the log, unlike the other fields.
			Logger.log("com.talnolix.mcard", "authNum:****");
			Logger.log("com.talnolix.mcard", "arn:" + arn);
		}
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		// Reply layout: a 1-character customer type, a 9-character customer number and a
		// 40-character mac, 50 characters in all, which MA04 reads before its extra field.
		customer = new Customer();
		customer.setCustomerType(sr.readInt(1));
		customer.setCustNo(sr.read(9));
		mac = sr.read(40);
		
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "CustomerType:" + customer.getCustomerType());
			Logger.log("com.talnolix.mcard", "CustNo:" + customer.getCustNo());
			Logger.log("com.talnolix.mcard", "mac:" + mac);
		}
		
		return 1+9+40;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getAuthReqNum() {
		return authReqNum;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getMAC() {
		return mac;
	}
    
	public String getArn() {
		return arn;
	}
}
