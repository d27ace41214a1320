package com.ellazo.android.fido.uaf.auth.crypto;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCA work of the authenticator. Signing supports the RSASSA-PSS SHA-256 algorithms
 * (ALG_SIGN_RSASSA_PSS_SHA256_RAW 3, _DER 4) with 2048-bit keys.
 */
public final class CryptoHelper {
	/**
	 * One shared SecureRandom serves key generation, wrap keys and tokens.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Only algorithms 3 and 4 pass; every other value throws before any JCA call.
	 */
	private static void checkAlg(short alg) throws AuthException {
		if (alg != 3 && alg != 4)
			throw new AuthException("지원하지 않는 알고리즘: " + alg);
	}

	public static KeyPair generateKeyPair(short alg) throws AuthException {
		checkAlg(alg);
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			// Generates a 2048-bit RSA key pair.
			kpg.initialize(2048, random);
			return kpg.generateKeyPair();
		} catch (Exception e) {
			// Only the message of the JCA failure is carried into the AuthException.
			throw new AuthException(e.getMessage());
		}
	}

	public static byte[] sign(PrivateKey key, byte[] data, short alg) throws AuthException {
		checkAlg(alg);
		try {
			// Algorithms 3 and 4 both use this one JCA algorithm name.
			Signature signature = Signature.getInstance("SHA256withRSA/PSS");
			signature.initSign(key);
			signature.update(data);
			return signature.sign();
		} catch (Exception e) {
			throw new AuthException(e.getMessage());
		}
	}

	public static PrivateKey getPrivateKeyfromBytes(byte[] pkcs8, short alg) throws AuthException {
		checkAlg(alg);
		try {
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
		} catch (Exception e) {
			throw new AuthException(e.getMessage());
		}
	}

	/** The DER (X.509 SubjectPublicKeyInfo) form of the key, for ALG_KEY_RSA_2048_PSS_DER. */
	public static byte[] getPublicKeyBytesfromPublicKey(PublicKey key, short keyAlg, short authAlg) throws AuthException {
		checkAlg(authAlg);
		// Only key format 0x0103 is accepted, and getEncoded gives the DER form named above.
		if (keyAlg != 0x0103)
			throw new AuthException("지원하지 않는 공개키 형식: " + keyAlg);
		return key.getEncoded();
	}

	public static byte[] hashWithSHA256(byte[] data) throws AuthException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (Exception e) {
			throw new AuthException(e.getMessage());
		}
	}

	public static void generateRandom(byte[] out) throws AuthException {
		random.nextBytes(out);
	}

	/** A fresh AES-256 key that wraps the key handles. */
	public static byte[] generateWrapKey() throws AuthException {
		// 32 random bytes make an AES-256 key.
		byte[] key = new byte[32];
		generateRandom(key);
		return key;
	}

	public static byte[] generateUserVerificationToken() throws AuthException {
		byte[] token = new byte[32];
		generateRandom(token);
		return token;
	}

	public static byte[] encryptwithWrapKey(byte[] wrapKey, byte[] data, byte[] iv) throws AuthException {
		return aes(Cipher.ENCRYPT_MODE, wrapKey, data, iv);
	}

	public static byte[] decryptwithWrapKey(byte[] wrapKey, byte[] data, byte[] iv) throws AuthException {
		return aes(Cipher.DECRYPT_MODE, wrapKey, data, iv);
	}

	private static byte[] aes(int mode, byte[] key, byte[] data, byte[] iv) throws AuthException {
		try {
			// The data is padded to whole 16-byte blocks, so 20 bytes encrypt to 32, and iv must
			// be 16 bytes. A wrong key usually fails the padding check and surfaces as
			// AuthException.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new AuthException(e.getMessage());
		}
	}
}
