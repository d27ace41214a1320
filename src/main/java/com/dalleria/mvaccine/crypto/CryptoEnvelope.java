/*
 * Wraps request data for a server. encryptRequest puts a 20-byte session key and two fresh 16-byte
 * random values in front of the data, then encrypts the whole buffer with Encryptor under
 * serverKey. decrypt Base64-decodes a reply and runs AesCipher with those same two random values.
 * So it must follow an encryptRequest call on the same instance, and each new request replaces the
 * values.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class CryptoEnvelope {

	private byte[] nonceIv = null;
	private byte[] nonceKey = null;
	public byte[] sessionKey;
	public byte[] serverKey = null;

	public String encryptRequest(byte[] data) throws IOException,
			CryptoException {
		return encryptRequest(data, null);
	}

	public String encryptRequest(byte[] data, byte[] sessionKey)
			throws IOException, CryptoException {
		SecureRandomSource rand = null;

		if (data == null)
			throw new CryptoException(Messages.get(""));
		// A session key supplied by the caller must be exactly 20 bytes; null means a random one
		// is generated.
		if ((sessionKey != null) && (sessionKey.length != 20))
			throw new CryptoException(MessagePrefixes.get(""));

		rand = new SecureRandomSource();
		nonceIv = rand.nextBytes(16);
		nonceKey = rand.nextBytes(16);

		if (sessionKey == null) {
			this.sessionKey = rand.nextBytes(20);
		} else {
			this.sessionKey = new byte[sessionKey.length];
			System.arraycopy(sessionKey, 0, this.sessionKey, 0,
					sessionKey.length);
		}

		// Layout: session key at 0..19, nonceKey at 20..35, nonceIv at 36..51, then the data from
		// 52; 10 bytes of data make a 62-byte buffer.
		byte[] merged = new byte[20 + 16 + 16 + data.length];
		System.arraycopy(this.sessionKey, 0, merged, 0, 20);
		System.arraycopy(nonceKey, 0, merged, 20, 16);
		System.arraycopy(nonceIv, 0, merged, 36, 16);
		System.arraycopy(data, 0, merged, 52, data.length);

		Encryptor encryptor = new Encryptor();
		String encData = encryptor.encrypt(merged, serverKey);

		return encData;
	}

	public byte[] decrypt(byte[] ciphertext) throws CryptoException {
		byte[] decoded = null;
		byte[] dest = null;

		decoded = Base64Codec.decodeBase64(ciphertext);

		AesCipher cipher = new AesCipher();
		byte[] out = cipher.decrypt(decoded, this.nonceKey, nonceIv);

		// The last plaintext byte gives the number of padding bytes to strip, and values above 16
		// are rejected; a value of 4 removes the final four bytes.
		byte padingLength = out[out.length - 1];

		if (padingLength > 16) {
			throw new CryptoException(Messages.get(""));
		}

		dest = new byte[out.length - padingLength];
		System.arraycopy(out, 0, dest, 0, out.length - padingLength);
		return dest;
	}

	public CryptoEnvelope(byte[] fileBytes) throws IOException {
		this.serverKey = fileBytes;
	}

	public CryptoEnvelope(String filePathName) throws IOException {
		this.serverKey = FileIo.readFile(filePathName);
	}
}
