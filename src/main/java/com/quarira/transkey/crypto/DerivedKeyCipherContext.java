/*
 * Derives both keys from one PBKDF2 run of 64 bytes with an empty salt. The first 32 bytes become
 * the cipher key and the last 32 bytes become the MAC key. Algorithm names come from decode calls.
 * iterationPower records the exponent used for the last password-based init, and is -1 after the
 * other two init paths. SecondaryCipherContext overrides only the MAC algorithm and the name.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DerivedKeyCipherContext extends CipherContext {
	/**
	 * -1 means the keys were not derived from a password.
	 */
	protected int iterationPower = -1;

	public CipherContext newInstance() {
		return new DerivedKeyCipherContext();
	}

	public String getName() {
		return Utils.decode("");
	}

	protected String getPrfAlgorithm() {
		return Pbkdf2.decode("");
	}

	protected String getCipherAlgorithm() {
		return Utils.decode("");
	}

	protected int getCipherKeyBits() {
		return 256;
	}

	protected String getMacAlgorithm() {
		return Pbkdf2.decode("");
	}

	protected int getMacKeyBits() {
		return 256;
	}

	protected byte[] getSalt() {
		return new byte[0];
	}

	protected String getCipherTransformation() {
		return Utils.decode("");
	}

	/**
	 * Also assigns the cipher field as a side effect. Returns false when no provider supports the
	 * transformation.
	 */
	public boolean isAvailable() {
		try {
			cipher = Cipher.getInstance(getCipherTransformation());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int getIterationPower() {
		return iterationPower;
	}

	/**
	 * (256 + 256) / 8 = 64 bytes, the length initFromBytes checks for.
	 */
	public int getKeyLength() {
		return (getCipherKeyBits() + getMacKeyBits()) / 8;
	}

	public void initFromPassword(String password, int iterationPower)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException {

		// An empty password is rejected, and a null password throws NullPointerException on
		// length().
		if (password.length() == 0) {
			throw new IllegalArgumentException(Utils.decode(""));
		}
		// Exponents 1..31 are accepted as powers of two, and values of 64 or more as literal
		// counts. 32..63 are rejected because an int shift such as 1 << 32 wraps back to 1.
		if (iterationPower < 1
				|| (iterationPower >= 32 && iterationPower < 64)) {
			throw new IllegalArgumentException(
					Pbkdf2.decode(""));
		}

		// For example, 10 gives 1024 iterations and 100 gives 100 iterations.
		int iterationPower2 = (iterationPower < 64) ? (1 << iterationPower)
				: iterationPower;
		// The 64-byte length and the 32-byte split are fixed here, independent of getCipherKeyBits
		// and getMacKeyBits.
		byte[] prfKey = Pbkdf2.pbkdf2(getPrfAlgorithm(), password.getBytes(Utils.decode("")),
				getSalt(), iterationPower2, 64);

		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = new SecretKeySpec(Utils.copyOfRange(prfKey, 0, 32),
				getCipherAlgorithm());
		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(Utils.copyOfRange(prfKey, 32, 64),
				getMacAlgorithm());

		this.iterationPower = iterationPower;

	}

	@Override
	public void initFromBytes(byte[] keyBytes) throws NoSuchAlgorithmException,
			InvalidKeySpecException, UnsupportedEncodingException,
			GeneralSecurityException {

		int cipherKeyLen = getCipherKeyBits() / 8;
		int macKeyLen = getMacKeyBits() / 8;

		// With the default sizes keyBytes must be exactly 64 bytes: bytes 0..31 form the cipher
		// key and bytes 32..63 form the MAC key.
		if (keyBytes.length != cipherKeyLen + macKeyLen)
			throw new InvalidKeySpecException(Pbkdf2.decode(""));

		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLen,
				getCipherAlgorithm());

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(keyBytes, cipherKeyLen, macKeyLen,
				getMacAlgorithm());

		iterationPower = -1; // not available

	}

	@Override
	public void initWithKeys(SecretKeySpec newCipherKey, SecretKeySpec newMacKey) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {

		// The given keys are stored as they are, with no length or algorithm check. Only the
		// Cipher and Mac instances are created here.
		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = newCipherKey;
				

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = newMacKey;
		
		iterationPower = -1; // not available
		
	}
}
