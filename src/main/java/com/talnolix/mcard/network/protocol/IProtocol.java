/*
 * Contract for one exchange: getRequestData builds the bytes to send, parseResponse takes in the
 * reply, and the getters then give the raw and decrypted reply bytes.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.DecryptException;
import com.talnolix.mcard.network.EncryptException;
import com.talnolix.mcard.network.MCardParameterException;
import com.talnolix.mcard.network.MCardParseException;
import com.talnolix.mcard.network.NetworkException;
import com.talnolix.mcard.network.NetworkListener;

public interface IProtocol {
	/**
	 * String and int forms of a flag: "1" and 1 mean true, "0" and 0 mean false.
	 */
	public static final String TRUE_STR = "1";
	public static final int TRUE = 1;
	
	public static final String FALSE_STR = "0";
	public static final int FALSE = 0;
	
	NetworkListener getNetworkListener();
	void setNetworkListener(NetworkListener listener);
	String getCommand();
	Header getRequestHeader();
	void parseResponse(byte[] respData) throws NetworkException, MCardParseException, DecryptException;
	byte[] getResponseData();
	byte[] getResponseDecryptData();
	byte[] getRequestData() throws EncryptException, MCardParameterException;
}
