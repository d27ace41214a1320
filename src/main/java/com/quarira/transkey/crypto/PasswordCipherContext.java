/*
 * Derives the cipher key and the MAC key with two separate PBKDF2 runs, not one split output. Each
 * run has its own salt getter, both returning empty arrays here, and produces key bits / 8 = 32
 * bytes. Algorithm names come from Utils.decode and DeviceProfile.k. The raw-bytes and given-keys
 * paths work as in DerivedKeyCipherContext and reset iterationPower to -1. TertiaryCipherContext
 * overrides only the MAC algorithm and the name.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.DeviceProfile;
import com.quarira.transkey.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCipherContext extends CipherContext {

	/**
	 * Private, so subclasses can read it only through getIterationPower. -1 means the keys did not
	 * come from a password.
	 */
	private int iterationPower = -1;

	public CipherContext newInstance() {
		return new PasswordCipherContext();
	}

	public String getName() {
		return Utils.decode("");
	}

	protected String getPrfAlgorithm() {
		return Utils.decode("");
	}

	protected String getCipherAlgorithm() {
		return DeviceProfile.k("");
	}

	protected int getCipherKeyBits() {
		return 256;
	}

	protected String getMacAlgorithm() {
		return DeviceProfile.k("");
	}

	protected int getMacKeyBits() {
		return 256;
	}

	protected byte[] getSalt() {
		return new byte[0];
	}

	/**
	 * Salt for the MAC-key derivation, kept separate from getSalt, which the cipher key uses.
	 */
	protected byte[] getMacSalt() {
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

	/**
	 * Checks the same as DerivedKeyCipherContext: the password must be non-empty, and an exponent
	 * of 1..31 means 2^n iterations while 64 or more is a literal count. The output has
	 * keyLengthBits / 8 bytes, so 256 bits gives 32 bytes, wrapped as a key for the given
	 * algorithm.
	 */
	private static SecretKeySpec deriveKey(String prfAlgorithm,
			String algorithm, String password, byte[] salt, int iterationPower,
			int keyLengthBits) throws NoSuchAlgorithmException,
			InvalidKeySpecException, UnsupportedEncodingException,
			GeneralSecurityException {

		if (password.length() == 0) {
			throw new IllegalArgumentException(DeviceProfile.k(""));
		}
		if (iterationPower < 1
				|| (iterationPower >= 32 && iterationPower < 64)) {
			throw new IllegalArgumentException(
					Utils.decode(""));
		}

		int iterationPower2 = (iterationPower < 64) ? (1 << iterationPower)
				: iterationPower;
		byte[] derivedKey = Pbkdf2.pbkdf2(prfAlgorithm,
				password.getBytes(DeviceProfile.k("")), salt,
				iterationPower2, keyLengthBits / 8

		);

		return new SecretKeySpec(derivedKey, algorithm);

	}

	public void initFromPassword(String password, int iterationPower)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException {

		// The Cipher and Mac instances are replaced before each derivation. If deriveKey throws,
		// the old keys and iterationPower stay as they were.
		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = deriveKey(getPrfAlgorithm(), getCipherAlgorithm(),
				password, getSalt(), iterationPower, getCipherKeyBits());

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = deriveKey(getPrfAlgorithm(), getMacAlgorithm(), password,
				getMacSalt(), iterationPower, getMacKeyBits());

		this.iterationPower = iterationPower;

	}

	@Override
	public void initFromBytes(byte[] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException {

		int cipherKeyLen = getCipherKeyBits() / 8;
		int macKeyLen = getMacKeyBits() / 8;

		// With the default sizes keyBytes must be exactly 64 bytes: the first 32 form the cipher
		// key and the next 32 form the MAC key.
		if (keyBytes.length != cipherKeyLen + macKeyLen)
			throw new InvalidKeySpecException(Utils.decode(""));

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

		// The given keys are stored as they are, with no checks. Only the Cipher and Mac instances
		// are created here.
		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = newCipherKey;
				

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = newMacKey;
		
		iterationPower = -1; // not available
		
	}

}
