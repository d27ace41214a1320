/*
 * Encrypts byte arrays with an RSA public key and decrypts them with a private key, both as
 * RSA/ECB/PKCS1Padding, working in 245-byte plaintext chunks and 256-byte ciphertext blocks. The
 * matching load method must run before encrypt or decrypt, since until then the cipher field is
 * null and the call throws. encrypt marks the end of a short last chunk with 0x80 and zero fill,
 * and the decrypt overloads strip that marker to report the true plaintext length. The other
 * methods pass work to a VICCCryptoKey instance.
 */
package com.lormeria.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class VICCCipher {
	private static final int ENCODE_BLOCK_SIZE = 245;
	private static final int DECODE_BLOCK_SIZE = 256;
	
	private Cipher publicCipher;
	private Cipher privateCipher;
	


	/**
	 * Shared by getmtkey, getPTokenInfo, encryptLocal and decryptLocal; the byte-array
	 * loadPrivateKey builds its own instance instead.
	 */
	private VICCCryptoKey key = new VICCCryptoKey();

	
	public VICCCipher(){
	}
	
	
	public void loadPrivateKey(String m , String e) 
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException{
		
		privateCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		PrivateKey privateKey = RSAUtils.getPrivateKey(m, e);
		privateCipher.init(Cipher.DECRYPT_MODE, privateKey);
		
	}
	public String loadPrivateKey(byte[] pkey, int pkeyLen)
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
		
		privateCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

		VICCCryptoKey ViccKey = new VICCCryptoKey();

		// The string must hold at least 1024 characters: the first 512 and the next 512 build the
		// private key. Returning it lets the caller hand it to loadPublicKey, which reads the same
		// first 512 characters plus the six after them.
		String mem = ViccKey.getKeyInfo(pkey, pkeyLen);
		
		PrivateKey privateKey = RSAUtils.getPrivateKey(mem.substring(0,512), mem.substring(512, 1024));
		privateCipher.init(Cipher.DECRYPT_MODE, privateKey);
		return mem;
	}
	
	
	public void loadPublicKey(String mem)
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
		
		publicCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

		PublicKey publicKey = RSAUtils.getPublicKey(mem.substring(0,512), mem.substring(512, 518));
		publicCipher.init(Cipher.ENCRYPT_MODE, publicKey);
	}
	
	// message을 암호화하고 그 암호문을 넘겨줌
	public byte[] encrypt(byte[] message) throws IllegalBlockSizeException, BadPaddingException,
			ShortBufferException {
		
		if (message != null && message.length > 0) {
			int remainder = message.length % ENCODE_BLOCK_SIZE;  //각 블럭은 245 byte
			double dint = (double) message.length;
			
			int blocks = (int) Math.ceil(dint / ENCODE_BLOCK_SIZE);//Math.ceil(x) -> x와 같거나 큰 최소의 정수
			
			// Every chunk, full or partial, yields 256 bytes; a 500-byte message gives remainder
			// 10, blocks 3 and a 768-byte output.
			byte[] enc_data = new byte[blocks * DECODE_BLOCK_SIZE];
			

			int i = 0;
			int inBuffOffset = 0;
			int outBuffOffset = 0;
			// PKCS1Padding이 11Byte가 추가 되기 때문에 enc_data는 블럭수만큼 256byte가 되는 것  
			
			while (i < blocks - (remainder > 0 ? 1 : 0)) {
				int resultSize = publicCipher.doFinal(message, inBuffOffset, ENCODE_BLOCK_SIZE, enc_data, outBuffOffset);
				outBuffOffset += resultSize;
				
				inBuffOffset = ++i * ENCODE_BLOCK_SIZE;
			}

			if (remainder > 0) {
				// The short tail is widened to a full 245-byte chunk: the tail bytes, then 0x80 at
				// index remainder, then zeros. A message whose length is a multiple of 245 gets no
				// marker.
				byte[] lastBytes = new byte[ENCODE_BLOCK_SIZE];
				Arrays.fill(lastBytes, (byte) 0x00);
				lastBytes[remainder] = (byte) 0x80;
				System.arraycopy(message, inBuffOffset, lastBytes, 0, remainder);

				
				// resultSize 값은 사용되지 않음. 따라서 무시함
				publicCipher.doFinal(lastBytes, 0, ENCODE_BLOCK_SIZE, enc_data,
						outBuffOffset);
			}
			return enc_data;
		}

		return null;
	}


	/**
	 * Decrypts each 256-byte block into plainText at the running output size. plainText needs room
	 * for up to 245 bytes per block, or doFinal throws ShortBufferException. Returns the plaintext
	 * length, or 0 for null or empty input.
	 */
	public int decrypt(byte[] encryptedData, byte[] plainText)
			throws IllegalBlockSizeException, BadPaddingException,ShortBufferException
			{
	
	    int resultSize=0;
	    
		if (encryptedData != null && encryptedData.length > 0) {

			double dint = (double) encryptedData.length;
			
			int blocks = (int) Math.ceil(dint / DECODE_BLOCK_SIZE);//Math.ceil(x) -> x와 같거나 큰 최소의 정수
			
			
			int i = 0;
			int inBuffOffset = 0;
			// 암호문은 블럭마다 256byte 단위로 복호화함
			
			while (i < blocks) {
				resultSize += privateCipher.doFinal(encryptedData, inBuffOffset, DECODE_BLOCK_SIZE, plainText, resultSize);
				
				inBuffOffset = ++i * DECODE_BLOCK_SIZE;
			}
    
			// 끝의 0 바이트를 건너뛰고 0x80 패딩 표시가 있으면 그 위치를 평문 길이로 반환함
			for(i=resultSize-1; i>=0; i--){
				if(plainText[i] != 0){
					if(plainText[i] == (byte)0x80){
						// For the 768-byte example above, 735 bytes decrypt, index 500 holds the
						// marker, and 500 is returned.
						return i;
					} else {
						break;
					}
				}
			}
		
			return resultSize;
			
		}			
		
		return 0;
	
	}
	/**
	 * Works like the two-argument decrypt but reads encryptedLength bytes starting at Offset;
	 * returns 0 when the array is null or shorter than Offset plus encryptedLength.
	 */
	public int decrypt(byte[] encryptedData, int Offset, int encryptedLength, byte[] plainText)
			throws IllegalBlockSizeException, BadPaddingException,ShortBufferException
			{
	
	    
	    int resultSize=0;
	    
		if (encryptedData != null && encryptedData.length >= Offset + encryptedLength) {

			double dint = (double)encryptedLength;
			
			int blocks = (int) Math.ceil(dint / DECODE_BLOCK_SIZE);//Math.ceil(x) -> x와 같거나 큰 최소의 정수
			
			
			
			int i = 0;
			int inBuffOffset = Offset;
			// 암호문은 블럭마다 256byte 단위로 복호화함
			
			while (i < blocks) {
				resultSize += privateCipher.doFinal(encryptedData, inBuffOffset, DECODE_BLOCK_SIZE, plainText, resultSize);
				
				inBuffOffset = Offset + (++i * DECODE_BLOCK_SIZE);
			}
    
			// 끝의 0 바이트를 건너뛰고 0x80 패딩 표시가 있으면 그 위치를 평문 길이로 반환함
			for(i=resultSize-1; i>=0; i--){
				if(plainText[i] != 0){
					if(plainText[i] == (byte)0x80){
						return i;
					} else {
						break;
					}
				}
			}
		
			return resultSize;
			
		}			
		
		return 0;	
		}	
	
	
	public byte[] decrypt(byte[] encryptedData)
			throws IllegalBlockSizeException, BadPaddingException,ShortBufferException
			{
		byte[] tempData = null;
		if(encryptedData != null) {
			// Sized to the ciphertext length, which is enough because each 256-byte block decrypts
			// to at most 245 bytes.
			tempData = new byte[encryptedData.length];
			
			int dataLen = decrypt(encryptedData, tempData);
			byte[] plainText = null;
			plainText  = new byte[dataLen];
			
			System.arraycopy(tempData, 0, plainText, 0, dataLen);
			return plainText;
		}
		
		return null;
		
	
		}


	public byte[] getmtkey(String a, String b)
	{
		return key.getMtransKey(a, b);
	}
	
	public String getPTokenInfo(String p)
	{
		return key.getPTokenInfo(p);
		
	}
	

	
	/**
	 * encryptLocal passes 0 and decryptLocal passes 1 as signCrypto's first argument.
	 */
	public byte[] encryptLocal(byte[] msg)
	{
		
		return key.signCrypto(0, msg);
	}
	
	public byte[] decryptLocal(byte[] crypt)
	{
		return key.signCrypto(1, crypt);
	}
}
