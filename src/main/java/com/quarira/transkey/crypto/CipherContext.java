/*
 * Abstract holder for a Cipher, a Mac and their two SecretKeySpecs, which subclasses fill in as
 * protected state. A caller picks one of three init methods before using the fields: a password
 * with an iteration exponent, raw key bytes, or ready-made keys. newInstance returns a fresh,
 * uninitialized object of the same concrete kind.
 */
package com.quarira.transkey.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/* CipherContext -- holds a cipher and a MAC with their keys.
 * Subclasses initialize them from a password, from raw key bytes
 * or from given keys.
 */
public abstract class CipherContext {
	
	protected Cipher cipher;

	protected Mac mac;

	protected SecretKeySpec cipherKey;

	protected SecretKeySpec macKey;

	

	public abstract CipherContext newInstance();

	public abstract String getName();

	public abstract boolean isAvailable();
	
	public abstract void initFromPassword(String password, int keyIterationsPower) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;
	
	public abstract void initFromBytes(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;
	
	public abstract void initWithKeys(SecretKeySpec cipherKey, SecretKeySpec macKey) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;
	

	/**
	 * In the shown subclasses this is the total byte count that initFromBytes requires.
	 */
	public abstract int getKeyLength();

	public abstract int getIterationPower();
}
