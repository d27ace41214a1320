/*
 * Derives symmetric keys from a Diffie-Hellman value produced by native code and uses them for
 * padded AES encryption and decryption. exchangeKey fills dhkBuffer from the server's public key
 * and then derives aesKey, aesIv and hmacKey. So it must run before encrypt or decrypt.
 */
package com.dalleria.mvaccine.crypto;

public final class KeyExchangeCipher {
	public byte[] dhkBuffer = new byte[128];
	public byte[] aesKey = new byte[16];
	public byte[] aesIv = new byte[16];
	public byte[] hmacKey = new byte[20];

	private void deriveKeys() {
		byte[] digest1, digest2, digest3;
		Digest digest1obj;
		digest1obj = new Digest();
		digest1 = digest1obj.digest(dhkBuffer);
		digest2 = digest1obj.digest(digest1);
		// Each digest is hashed again, giving three chained 20-byte blocks. The key takes bytes
		// 0..15, the IV 16..31 and the HMAC key 32..51.
		digest3 = digest1obj.digest(digest2);

		byte[] z = new byte[60];
		System.arraycopy(digest1, 0, z, 0, 20);
		System.arraycopy(digest2, 0, z, 20, 20);
		System.arraycopy(digest3, 0, z, 40, 20);

		System.arraycopy(z, 0, aesKey, 0, 16);
		System.arraycopy(z, 16, aesIv, 0, 16);
		System.arraycopy(z, 32, hmacKey, 0, 20);
	}

	public byte[] exchangeKey(byte[] serverPubKey) {
		//서버의 DHK로 Client의 DHK를 생성한다.
		KSNative.nativeGetDHK(dhkBuffer, serverPubKey);
		//암호화에 사용될키 생성
		deriveKeys();
		return dhkBuffer;
	}

	public byte[] encrypt(byte[] src) {
		// Padding is 1..16 bytes, each holding the count: a 20-byte input gets 12, and a 32-byte
		// input gets a full extra block of 16.
		int paddingLength = 16 - src.length % 16;
		byte[] targetRaw = new byte[src.length + paddingLength];
		System.arraycopy(src, 0, targetRaw, 0, src.length);

		for (int i = 0; i < paddingLength; i++)
			targetRaw[i + src.length] = (byte) paddingLength;

		try {
			AesCipher cipher = new AesCipher();
			return cipher.encrypt(targetRaw, aesIv, aesKey);
		} catch (Exception e) {
			// A failure during encryption is logged and the method returns null.
			TraceLog.log(e.toString());
		}

		return null;
	}

	public byte[] decrypt(byte[] ciphertext) {
		byte[] dest = null;
		try {
			AesCipher cipher = new AesCipher();
			byte[] padded = cipher.decrypt(ciphertext, aesIv, aesKey);
			byte paddingLength = padded[padded.length - 1];

			// Returns null when the padding count is outside 1..16; any exception also ends in a
			// null return.
			if (paddingLength > 16 || paddingLength < 1) {
				TraceLog.log(StringDecoder.decode(""));
				return null;
			}

			dest = new byte[padded.length - paddingLength];
			System.arraycopy(padded, 0, dest, 0, padded.length - paddingLength);
			return dest;
		} catch (Exception e) {
			TraceLog.log(e.toString());
			return dest;
		}
	}

	public byte[] getDhPublicKey() {
		byte[] publicKey = new byte[128];
		KSNative.nativeGetDHPubKey(publicKey);
		return publicKey;
	}
}
