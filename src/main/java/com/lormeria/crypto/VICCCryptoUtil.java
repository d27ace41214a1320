/*
 * Derives a 3DES session key from a card serial, a server random and derivation data, then uses it
 * to produce four-byte hex codes over a 0x80-padded buffer. CreateSK chains three DESede/CBC
 * encryptions with a zero IV, and makeTDESKey widens each output into the next key. The chain
 * starts from the key GetKey builds out of the static srckey and midkey arrays. genMAC and genS
 * differ only in which input fills the first 16 bytes of that buffer.
 */
package com.lormeria.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VICCCryptoUtil {
	static byte[] srckey = {};
	static byte[] midkey = {};

	// csn 역행 함수
	public static byte[] csninvert(String csn) throws Exception{
		
		// Example: a serial starting with hex 12 gives 0x12 at index 0 and its complement 0xED at
		// index 8.
		if (csn.length() != 16) return null; // 카드 sn이 16자리가 아닐경우 null을 반환함

		byte[] csnInvert = new byte[csn.length()]; //csn 문자열의 길이만큼 배열을 생성하고
		byte[] csnByteArr = HexUtils.hexStringToByteArray(csn);
		// String형태로 들어온 csn을 byte배열의 hex값으로 바꿔줌
		
		// byteArrayCopy. 존재하고 있는 카드 sn값의 반(8)만큼 즉, 배열 0-7까지 카피한다
		// csnInvert[8-15]까지는 csnByteArr[0-7]값의 역으로 바꿔줌
		
		System.arraycopy(csnByteArr, 0, csnInvert, 0, 8);  
		
		for(int i=0; i<csnInvert.length/2; i++){
			csnInvert[csnInvert.length/2+i] = (byte)(~csnInvert[i]);
		}
		
		return csnInvert;
	}
	
	public static byte[] GetKey(){
		
		final int NUM_OF_RK = 32;
		int[] key = new int[NUM_OF_RK];
		
		byte[] pbUserKey = new byte[16];
		byte[] pbDest = new byte[16];
		
		for(int i=0; i<16; i++){
			// The two 16-byte arrays are combined byte by byte into the key, which is expanded
			// into 32 round-key words and used to encrypt srckey.
			pbUserKey[i] = (byte)(srckey[i] ^ midkey[i]);
		}
		
		/* seed expand key */   
		Seedx.SeedRoundKey(key, pbUserKey); 
/* seed encrypt */  
		Seedx.SeedEncrypt(srckey, key, pbDest);
		return pbDest;
		
	}
	
	/**
	 * Needs at least 16 bytes, or arraycopy throws.
	 */
	public static byte[] makeTDESKey(byte[] key) throws Exception{
		byte[] key3des = new byte[24]; 
		System.arraycopy(key, 0, key3des, 0, 8);
		System.arraycopy(key, 8, key3des, 8, 8);
		System.arraycopy(key, 0, key3des, 16, 8);
		
		// assign a 3DES key (K1 | K2 | K1)
		return key3des;  	
	} 
	
	public static byte[] CreateSK(String csn, byte[] srvRand, byte[] derivData) throws Exception 
	{
		// DESede/CBC/NoPadding
		final Cipher DESedeCipher3 = Cipher.getInstance("DESede/CBC/NoPadding");

		byte[] newTdesKey;
		byte[] sessionKey;
		byte[] ivByte = new byte[8];	// IV parameter is 0 
		
		byte[] generalKey = makeTDESKey(GetKey());
		
		byte[] invertCsnByte = csninvert(csn);  // function result 16 byte
		IvParameterSpec iv = new IvParameterSpec(ivByte);
		
		SecretKeySpec desKey = new SecretKeySpec(generalKey, "DESede");
		

	      
		// Mode 1 is Cipher.ENCRYPT_MODE. With NoPadding every input must be a multiple of 8 bytes,
		// and each output passed to makeTDESKey must be at least 16 bytes.
		DESedeCipher3.init(1, desKey, iv); 
		
		newTdesKey = makeTDESKey(DESedeCipher3.doFinal(invertCsnByte));
		desKey = new SecretKeySpec(newTdesKey, "DESede");
		DESedeCipher3.init(1, desKey, iv); 
		
		
		newTdesKey = makeTDESKey(DESedeCipher3.doFinal(srvRand));
		desKey = new SecretKeySpec(newTdesKey, "DESede");
		DESedeCipher3.init(1, desKey, iv); 
		
		sessionKey = DESedeCipher3.doFinal(derivData);
		
		return sessionKey;
	}
	
	public static String genMAC(String csn, String srvRand, String derivtmp) throws Exception {
		
		byte[] sessionKey;
		byte[] buff = new byte[32];
		byte[] tmpByte;
		byte[] ivByte =new byte[8];

		IvParameterSpec iv = new IvParameterSpec(ivByte);

		
		byte[] privdata = HexUtils.hexStringToByteArray(srvRand);
		byte[] derivData = HexUtils.hexStringToByteArray(derivtmp);
		
		// The derivtmp bytes go in as CreateSK's second argument and the srvRand bytes as its
		// third, so the session key is the encryption of the srvRand bytes.
		sessionKey = CreateSK(csn, derivData, privdata);

		
		// The buffer holds 16 derivtmp bytes, then 0x80, then zeros, so derivtmp must decode to at
		// least 16 bytes.
		System.arraycopy(derivData, 0, buff, 0, 16);
		buff[16] = (byte)0x80;			
		
		sessionKey = makeTDESKey(sessionKey);
		SecretKeySpec desKey = new SecretKeySpec(sessionKey, "DESede");

		final Cipher DESedeCipher3 = Cipher.getInstance("DESede/CBC/NoPadding");
		DESedeCipher3.init(1, desKey, iv); 

		tmpByte = DESedeCipher3.doFinal(buff);
		int l = tmpByte.length;
		
		String tmpHex = HexUtils.ByteArrayToHexString(tmpByte, tmpByte.length);

		// 마지막 블럭의 앞 4byte(hex 8자리)
		int start = (l/8-1)*8*2;
		// With 32 bytes of output, start is (32/8-1)*8*2 = 48, so characters 48-55 cover bytes
		// 24-27.
		return tmpHex.substring(start, start + 8);
		
	}
	
	public static String genS(String csn, String srvRand, String derivtmp) throws Exception {
		byte[] sessionKey;
		byte[] buff = new byte[32];
		byte[] tmpByte;
		byte[] ivByte =new byte[8];
		IvParameterSpec iv = new IvParameterSpec(ivByte);

		
		byte[] privdata = HexUtils.hexStringToByteArray(srvRand);
		byte[] derivData = HexUtils.hexStringToByteArray(derivtmp);
		
		sessionKey = CreateSK(csn, derivData, privdata);

		
		// Unlike genMAC, the buffer starts with 16 bytes decoded from srvRand.
		System.arraycopy(privdata, 0, buff, 0, 16);
		buff[16] = (byte)0x80;			
		
		sessionKey = makeTDESKey(sessionKey);
		SecretKeySpec desKey = new SecretKeySpec(sessionKey, "DESede");

		final Cipher DESedeCipher3 = Cipher.getInstance("DESede/CBC/NoPadding");
	    
		DESedeCipher3.init(1, desKey, iv); 

		tmpByte = DESedeCipher3.doFinal(buff);
		int l = tmpByte.length;
		
		String tmpHex = HexUtils.ByteArrayToHexString(tmpByte, tmpByte.length);

		// 마지막 블럭의 앞 4byte(hex 8자리)
		int start = (l/8-1)*8*2;
		return tmpHex.substring(start, start + 8);
	}
}
