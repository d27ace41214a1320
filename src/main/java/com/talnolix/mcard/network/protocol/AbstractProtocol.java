/*
 * Handles one command's request and reply: it builds the outgoing frame by asking the subclass for
 * body bytes, encrypting them through the NetworkProcessor when the send bit is set, and writing
 * them behind the request Header made in the constructor. Replies go through parseResponse, which
 * reads a fresh response Header, hex-decodes and decrypts the body when the receive bit is set,
 * then passes the stream to parseData on success or parseErrorData on failure. respData and
 * decryptData keep the last reply for the getters. getRequestData and parseResponse share no state
 * besides networkProcessor.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.DecryptException;
import com.talnolix.mcard.network.EncryptException;
import com.talnolix.mcard.network.MCardParameterException;
import com.talnolix.mcard.network.MCardParseException;
import com.talnolix.mcard.network.NetworkException;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;

import java.io.IOException;

public abstract class AbstractProtocol implements IProtocol {
	
	protected NetworkProcessor networkProcessor;
	
	protected Header reqHeader;
	
	protected Header respHeader;
	
	protected String errMessage;
	
	protected NetworkListener listener;
	
	protected byte[] respData;
	
	protected byte[] decryptData;
	
	/**
	 * Builds the request header once, with the device UUID, the command name from getCommand and
	 * the server key's version, which stays 0 when there is no server key info. getCommand runs on
	 * the runtime class here, so MA04 goes out as "MA04" even though its body comes from MA03.
	 */
	public AbstractProtocol(NetworkProcessor networkProcessor, int secureType) {
		this.networkProcessor = networkProcessor;
		
		byte serverKeyVersion = 0;
		if(networkProcessor.getServerKeyInfo() != null) {
			serverKeyVersion = networkProcessor.getServerKeyInfo().getKeyVersion();
		}
		
		this.reqHeader = new Header(networkProcessor.getDeviceUUID(), getCommand(), secureType, serverKeyVersion);
		this.respHeader = new Header();
	}
	
	public NetworkListener getNetworkListener() {
		return listener;
	}
	public void setNetworkListener(NetworkListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The simple class name fills the 4-character command field, so renaming a subclass changes
	 * the command sent; MA01 sends "MA01".
	 */
	public String getCommand() {
		return getClass().getSimpleName();
	}
	
	public Header getRequestHeader() {
		
		return reqHeader;
	}
	
	public String getRespCode() {
		return respHeader.getRespCode();
	}
	
	public String getErrorMessage() {
		return errMessage;
	}
	
	public void parseResponse(byte[] respData) throws NetworkException, MCardParseException, DecryptException {
		this.respData = respData;
		
		// The raw reply is logged, and anything over 3000 bytes is split into two entries; for
		// example, 4200 bytes are logged as 3000 plus 1200.
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "==========================  Response data.");
			try {
				if(respData != null && respData.length > 3000) {
					Logger.log("com.talnolix.mcard", "[" + new String(respData, 0, 3000, "euc-kr") + "]");
					Logger.log("com.talnolix.mcard", "[" + new String(respData, 3000, respData.length-3000, "euc-kr") + "]");
				}
				else {
					Logger.log("com.talnolix.mcard", "[" + new String(respData, "euc-kr") + "]");
				}
			}catch(Exception e) {}
			Logger.log("com.talnolix.mcard", "==============================================");
		}
				
		StreamReader sr = new StreamReader(respData);
		respHeader.parseHeader(sr);
		// An encrypted reply must name the version of the local private key; a mismatch fails with
		// C20104 before any body is read.
		if(respHeader.isEncryptReceive()) {
			if(networkProcessor.getPrivateKeyInfo().getKeyVersion() != respHeader.getCypherKeyVersion()) {
				throw new DecryptException(ErrorCode.C20104, null);
			}
			
			byte[] bDecrypted;
			int decLength;
            StreamReader sr2;
            
			try {
	            Log.e("##@", "respHeader.dataLength : " + respHeader.getDataLength());
	            Log.e("##@", "sr.available() : " + sr.available());
	            // Here dataLength counts hex characters, so a 64-character body holds 32 encrypted
	            // bytes; a body shorter than the header claims fails with C20002.
	            if(respHeader.getDataLength() > sr.available()) {
	                throw new MCardParseException(ErrorCode.C20002, null);
	            }
	            
	            Log.e("##@", "encryptHexString ------------------------------1 ");
	            String encryptHexString = sr.read(respHeader.getDataLength());
	            Log.e("##@", "encryptHexString ------------------------------2 ");
	            byte[] bEncryptedData = HexUtils.hexStringToByteArray(encryptHexString);          
	            
	            // The output buffer is as large as the ciphertext; decrypt returns how many
	            // plaintext bytes it wrote, and sr2 is limited to that count.
	            bDecrypted = new byte[bEncryptedData.length];
	            
	            //복호화 실행함
	            decLength = networkProcessor.decrypt(bEncryptedData, 0, bEncryptedData.length, bDecrypted);
	
	            sr2 = new StreamReader(bDecrypted, decLength);
			} catch (IOException e) {
				throw new MCardParseException(e);
			}
            
            // The whole buffer is kept, so getResponseDecryptData can return bytes past decLength.
            decryptData = bDecrypted;
            
            if(Environment.USE_NETWORK_LOG) {
                Logger.log("com.talnolix.mcard", "==========================  Decrypt Response data.");
                try {
                    Logger.log("com.talnolix.mcard", "[decLength:" + decLength + "]");
                    Logger.log("com.talnolix.mcard", "[" + new String(bDecrypted, 0, decLength, "euc-kr") + "]");
                } catch(Exception e) {}
                Logger.log("com.talnolix.mcard", "==============================================");
            }
            // From here on, sr reads plaintext, so parseData and parseErrorData see the same
            // layout whether or not the reply was encrypted.
            sr = sr2;
		}
		
		// NetworkException, which carries the server's code and message, passes through unchanged;
		// any other exception thrown while parsing, including an IOException from a subclass hook,
		// becomes MCardParseException.
		try {
			if(respHeader.isSuccess()) {
				parseData(sr);
			}
			else {
				int errDataLen = parseErrorData(sr);
				
					// The message is what remains of the body after parseErrorData, e.g.
					// dataLength 50 with 1 byte of error data reads 49 characters. For encrypted
					// replies dataLength is the hex length, so the rest of the decrypted body is read.
					errMessage = sr.read(respHeader.isEncryptReceive() ? sr.available() : respHeader.getDataLength() - errDataLen);
					if(errMessage != null) {
						errMessage = errMessage.trim();
						
						// After trimming, one leading '0' is removed, so "  0Card locked " becomes
						// "Card locked".
						if(errMessage.startsWith("0")) {
							errMessage = errMessage.substring(1);
						}
					}
				
				if(Environment.USE_NETWORK_LOG) {
					Logger.log("com.talnolix.mcard", "==========================  Error Response data.");
					try {
						Logger.log("com.talnolix.mcard", "[" + errMessage + "]");
					}catch(Exception e) {}
					Logger.log("com.talnolix.mcard", "==============================================");
				}
				
				// The code is upper-cased whatever case the reply used.
				throw new NetworkException(respHeader.getResponseCode().toUpperCase(), errMessage);
			}
		}
		catch(NetworkException e) {
			throw e;
		}
		catch(Exception e) {
			throw new MCardParseException(e);
		}
	}
	
	public byte[] getResponseData() {
		return respData;
	}
	
	/**
	 * Any exception from generateBodyData, such as a NullPointerException from a null field, comes
	 * out as MCardParameterException.
	 */
	public byte[] getRequestData() throws EncryptException, MCardParameterException {
		StreamWriter reqSw = new StreamWriter();
		byte[] reqData;
		
		byte[] bodyData;
		try {
			bodyData = generateBodyData();
		}
		catch(Exception e) {
			throw new MCardParameterException(e);
		}
		
		if(Environment.USE_NETWORK_LOG) {
			try {
				Logger.log("com.talnolix.mcard", "============================================== Request Data");
				Logger.log("com.talnolix.mcard", "bodyData data:" + new String(bodyData, "euc-kr"));
			}catch(Exception e) {}
		}
		
		// The ciphertext replaces the plain body, so the header carries the encrypted length;
		// without server key info this fails with C20106 instead of sending the plain body.
		if(reqHeader.isEncryptSend()) {
			if(networkProcessor.getServerKeyInfo() == null) {
				throw new EncryptException(ErrorCode.C20106);
			}
			
			bodyData = networkProcessor.encrypt(bodyData);
		}
		
		// setData must run before generateData, because it sets dataLength from the body and
		// generateData writes that length and then those bytes.
		reqHeader.setData(bodyData);
		reqHeader.generateData(reqSw);
		
		reqData = reqSw.toByteArray();
		
		if(Environment.USE_NETWORK_LOG) {
			try {
				Logger.log("com.talnolix.mcard", "============================================== Request Data");
				Logger.log("com.talnolix.mcard", "data:" + new String(reqData, "euc-kr"));
				Logger.log("com.talnolix.mcard", "==============================================");
			}catch(Exception e) {}
		}
		
		return reqData;
	}
	
	public byte[] getResponseDecryptData() {
		return decryptData;
	}
	
	/**
	 * The default body is null, which Header.setData turns into a body length of 0.
	 */
	protected byte[] generateBodyData() throws EncryptException {
		return null;
	}
	
	/**
	 * Hook for a successful reply; sr starts at the first body character, already decrypted when
	 * that applies. The subclasses here return the number of characters they read.
	 */
	protected int parseData(StreamReader sr) throws IOException {
		return 0;
	}
	
	/**
	 * For an unencrypted reply, the return value is subtracted from dataLength to size the error
	 * message, so it must match the characters read here.
	 */
	protected int parseErrorData(StreamReader sr) throws IOException {
		return 0;
	}
}
