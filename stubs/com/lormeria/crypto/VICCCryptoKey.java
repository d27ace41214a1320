// Stand-in for the proprietary VICC key container (native key store of the card SDK), which is not
// available. It cannot open the app's key asset, so the app key pair is an RSA-2048 pair made once
// per process; the local wrapping and the pay-token decoding carry no secret here and pass the data
// through; the keypad session key is SHA-256 over the two random strings, cut to 16 bytes.
package com.lormeria.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;

public class VICCCryptoKey {
	private static String keyInfo;

	// modulus and private exponent, 512 hex digits each; the container bytes are not read
	public synchronized String getKeyInfo(byte[] container, int length) {
		if (keyInfo == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(2048);
				RSAPrivateKey k = (RSAPrivateKey) g.generateKeyPair().getPrivate();
				keyInfo = hex512(k.getModulus()) + hex512(k.getPrivateExponent());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return keyInfo;
	}

	private static String hex512(BigInteger v) {
		String h = v.toString(16);
		return "0".repeat(512 - h.length()) + h;
	}

	public byte[] getMtransKey(String arn, String hrn) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((arn + hrn).getBytes(StandardCharsets.US_ASCII));
			return Arrays.copyOf(d, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getPTokenInfo(String token) {
		return token;
	}

	// mode 0 wraps, mode 1 unwraps
	public byte[] signCrypto(int mode, byte[] data) {
		return data == null ? null : data.clone();
	}
}
