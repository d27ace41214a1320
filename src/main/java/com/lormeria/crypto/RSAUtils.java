package com.lormeria.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAUtils {

	// RSA private key from the hex modulus and hex private exponent
	public static PrivateKey getPrivateKey(String modulus, String exponent) {
		try {
			// Both strings are parsed as hex; e.g. "010001" is the exponent 65537.
			return KeyFactory.getInstance("RSA").generatePrivate(
					new RSAPrivateKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
		} catch (Exception e) {
			// Bad hex, an unsupported algorithm or an invalid spec all surface as this unchecked
			// exception.
			throw new IllegalArgumentException(e);
		}
	}

	// RSA public key from the hex modulus and hex public exponent
	public static PublicKey getPublicKey(String modulus, String exponent) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(
					new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
