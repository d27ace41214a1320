/*
 * Fixed-width frame header used by both requests and replies: a 4-character command, 1-character
 * secure type, 2 hex characters of key version, 1-character OS type, 32-character UUID,
 * 14-character timestamp, 6-character response code and an 8-character body length. generateData
 * writes these fields and then the body; parseHeader reads them back from a reply and leaves the
 * reader at the body. secureType is a bit set that decides encryption for each direction.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.MCardParseException;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Header {
	/**
	 * Equals the sum of the widths used by generateData and parseHeader: 4+1+2+1+32+14+6+8 = 68.
	 */
	public static final int HEADER_LENGTH = 4+1+2+1+32+14+6+8;
	
	public static final int ENCRYPT_NOT_USED = 0;
	public static final int ENCRYPT_SEND = 1;
	public static final int ENCRYPT_RECV = 2;
	/**
	 * ENCRYPT_ALL is 1|2 = 3; isEncryptSend tests bit 1 and isEncryptReceive tests bit 2, so a
	 * secureType of 2 encrypts only the reply.
	 */
	public static final int ENCRYPT_ALL = ENCRYPT_SEND | ENCRYPT_RECV;
	
	/**
	 * Empty header for replies, filled in by parseHeader.
	 */
	protected Header() {
	}
	
	public Header(String uuid, String command, int secureType, byte cypherKeyVersion) {
		this.uuid = uuid;
		this.command = command;
		this.secureType = secureType;
		this.cypherKeyVersion = cypherKeyVersion;
	}
	
	String command;
	
	int secureType;
	
	byte cypherKeyVersion;
	
	/**
	 * Starts at 1 and generateData never changes it, so requests carry OS type 1 unless setOsType
	 * is called first.
	 */
	int osType = 1;
	
	String uuid;
	
	String transDateTime;
	
	String respCode;
	
	int dataLength;
	
	byte[] data;
	
	/**
	 * 바이너리 형태의 데이터를 생성한다.
	 */
	protected void generateData(StreamWriter sw)  {
		sw.write(4, command);
		
		sw.write(1, secureType);
		byte[] dd = {cypherKeyVersion};
		// The key-version byte goes out as hex in the 2-character field, and parseHeader decodes
		// the same field back into a byte.
		sw.write(2, HexUtils.ByteArrayToHexString(dd, 1));
		sw.write(1, osType);
		sw.write(32, uuid);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The timestamp is taken when the frame is written, not when the header is built;
		// yyyyMMddHHmmss is exactly 14 characters.
		transDateTime = sdf.format(Calendar.getInstance().getTime());
		sw.write(14, transDateTime);
		// Requests always put the success code in the response-code slot.
		sw.write(6, ErrorCode.SUCCESS.getCode());
		// dataLength must already match data; setData keeps the two in step.
		sw.writeFillZero(8, dataLength);
		sw.write(dataLength, data);
		
		if(Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "========================== " + command + " Request Header data.");
			Logger.log("com.talnolix.mcard", "command:" + command);
			Logger.log("com.talnolix.mcard", "secureType:" + secureType);
			Logger.log("com.talnolix.mcard", "secureKeyVersion:" + cypherKeyVersion);
			Logger.log("com.talnolix.mcard", "osType:" + osType);
			Logger.log("com.talnolix.mcard", "uuid:" + uuid);
			Logger.log("com.talnolix.mcard", "transDateTime:" + transDateTime);
			Logger.log("com.talnolix.mcard", "respCode:" + ErrorCode.SUCCESS.getCode());
			Logger.log("com.talnolix.mcard", "dataLength:" + dataLength);
			
			Logger.log("com.talnolix.mcard", "==============================================");
		}
	}
	
	/**
	 * 바이너리 형태의 데이터를 파싱한다.
	 * @throws MCardParseException
	 */
	protected void parseHeader(StreamReader sr) throws MCardParseException {
		try {
			command = sr.read(4);
			secureType = sr.readInt(1);
			String hexStr = sr.read(2);
			// An unencrypted reply leaves cypherKeyVersion as it was (0 on a fresh header), but
			// the 2 characters are still read so later fields stay aligned.
			if(secureType != ENCRYPT_NOT_USED) {
				cypherKeyVersion = (byte)HexUtils.hexStringToByteArray(hexStr)[0];
			}
			
			// A failure while reading the OS type is ignored, osType keeps its previous value (1
			// on a fresh header), and parsing goes on with the UUID.
			try {
				osType = sr.readInt(1);
			} catch (Exception e){
				//pass
			}
			uuid = sr.read(32);
			transDateTime = sr.read(14);
			respCode = sr.read(6);
			// For an encrypted reply this counts hex characters, not plaintext bytes.
			dataLength = sr.readInt(8);
			
			if(Environment.USE_NETWORK_LOG) {
				Logger.log("com.talnolix.mcard", "========================== " + command + " Response Header data.");
				Logger.log("com.talnolix.mcard", "command:" + command);
				Logger.log("com.talnolix.mcard", "secureType:" + secureType);
				Logger.log("com.talnolix.mcard", "secureKeyVersion:" + cypherKeyVersion);
				Logger.log("com.talnolix.mcard", "osType:" + osType);
				Logger.log("com.talnolix.mcard", "uuid:" + uuid);
				Logger.log("com.talnolix.mcard", "transDateTime:" + transDateTime);
				Logger.log("com.talnolix.mcard", "respCode:" + respCode);
				Logger.log("com.talnolix.mcard", "dataLength:" + dataLength);
				
				Logger.log("com.talnolix.mcard", "==============================================");
			}
		}
		catch(Exception e) {
			// Any exception while reading the header is rethrown as MCardParseException.
			throw new MCardParseException(e);
		}
	}
	
	public String getResponseCode() {
		return respCode;
	}
	
	public boolean isSuccess() {
		return ErrorCode.SUCCESS.equals(respCode);
	}

	public boolean isEncryptSend() {
		return (ENCRYPT_SEND == (secureType & ENCRYPT_SEND));
	}
	
	public boolean isEncryptReceive() {
		return (ENCRYPT_RECV == (secureType & ENCRYPT_RECV));
	}

	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public int getSecureType() {
		return secureType;
	}
	public void setSecureType(int secureType) {
		this.secureType = secureType;
	}
	public byte getCypherKeyVersion() {
		return cypherKeyVersion;
	}
	public void setCyphereKeyVersion(byte keyVersion) {
		this.cypherKeyVersion = keyVersion;
	}
	public int getOsType() {
		return osType;
	}
	public void setOsType(int osType) {
		this.osType = osType;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getRespCode() {
		return respCode;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public int getDataLength() {
		return dataLength;
	}
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		// dataLength follows the body, 0 when the body is null, so a separate setDataLength call
		// before generateData is overwritten here.
		if(data == null) {
			dataLength = 0;
		}
		else {
			dataLength = data.length;
		}
		
		this.data = data;
	}
}
