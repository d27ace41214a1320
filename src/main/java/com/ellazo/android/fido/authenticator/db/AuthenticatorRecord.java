package com.ellazo.android.fido.authenticator.db;

import java.util.Arrays;

/**
 * Holds one authenticator row: its AAID, keys, counters and the descriptive fields that are copied
 * to and from the database.
 */
public final class AuthenticatorRecord {

	/**
	 * Deletion in DeleteAllInfo finds each authenticator by this value.
	 */
	private byte[] AAID;
	private byte authenticatorIndex;
	/**
	 * The attestation private key and the wrap key are kept as raw byte arrays; the getters hand
	 * out the stored arrays, not copies.
	 */
	private byte[] attestPrivKey;
	private byte[] wrapKey;
	/**
	 * The registration counter is a plain int with no bound checked here.
	 */
	private int regCounter;
	private short authenticatorVersion;
	private short authenticatorType;

	/**
	 * Maximum KeyHandles trackable
	 */
	private byte maxKeyHandles;

	private int userVerification;
	private short keyProtection;
	private short matcherProtection;
	private short TCDisplay;

	private short authenticationAlg;
	private short publicKeyAlgAndEncoding;

	private byte[] contentType;

	/**
	 * true : full, false : basic
	 */
	private boolean attestationFull;

	/**
	 * default : false
	 */
	private boolean attestationSurrogate;


	/**
	 * @return the aAID
	 */
	public final byte[] getAAID() {
		return AAID;
	}

	/**
	 * @param aAID
	 *            the aAID to set
	 */
	public final void setAAID(byte[] aAID) {
		AAID = aAID;
	}

	/**
	 * @return the authenticatorIndex
	 */
	public final byte getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	/**
	 * @param authenticatorIndex
	 *            the authenticatorIndex to set
	 */
	public final void setAuthenticatorIndex(byte authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	/**
	 * @return the attestPrivKey
	 */
	public final byte[] getAttestPrivKey() {
		return attestPrivKey;
	}

	/**
	 * @param attestPrivKey
	 *            the attestPrivKey to set
	 */
	public final void setAttestPrivKey(byte[] attestPrivKey) {
		this.attestPrivKey = attestPrivKey;
	}

	/**
	 * @return the wrapKey
	 */
	public final byte[] getWrapKey() {
		return wrapKey;
	}

	/**
	 * @param wrapKey
	 *            the wrapKey to set
	 */
	public final void setWrapKey(byte[] wrapKey) {
		this.wrapKey = wrapKey;
	}

	/**
	 * @return the regCounter
	 */
	public final int getRegCounter() {
		return regCounter;
	}

	/**
	 * @param regCounter
	 *            the regCounter to set
	 */
	public final void setRegCounter(int regCounter) {
		this.regCounter = regCounter;
	}

	/**
	 * @return the authenticatorVersion
	 */
	public final short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	/**
	 * @param authenticatorVersion
	 *            the authenticatorVersion to set
	 */
	public final void setAuthenticatorVersion(short authenticatorVersion) {
		this.authenticatorVersion = authenticatorVersion;
	}

	/**
	 * @return the authenticatorType
	 */
	public final short getAuthenticatorType() {
		return authenticatorType;
	}

	/**
	 * @param authenticatorType
	 *            the authenticatorType to set
	 */
	public final void setAuthenticatorType(short authenticatorType) {
		this.authenticatorType = authenticatorType;
	}

	/**
	 * @return the maxKeyHandles
	 */
	public final byte getMaxKeyHandles() {
		return maxKeyHandles;
	}

	/**
	 * @param maxKeyHandles
	 *            the maxKeyHandles to set
	 */
	public final void setMaxKeyHandles(byte maxKeyHandles) {
		this.maxKeyHandles = maxKeyHandles;
	}

	/**
	 * @return the userVerification
	 */
	public final int getUserVerification() {
		return userVerification;
	}

	/**
	 * @param userVerification
	 *            the userVerification to set
	 */
	public final void setUserVerification(int userVerification) {
		this.userVerification = userVerification;
	}

	/**
	 * @return the keyProtection
	 */
	public final short getKeyProtection() {
		return keyProtection;
	}

	/**
	 * @param keyProtection
	 *            the keyProtection to set
	 */
	public final void setKeyProtection(short keyProtection) {
		this.keyProtection = keyProtection;
	}

	/**
	 * @return the matcherProtection
	 */
	public final short getMatcherProtection() {
		return matcherProtection;
	}

	/**
	 * @param matcherProtection
	 *            the matcherProtection to set
	 */
	public final void setMatcherProtection(short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	/**
	 * @return the tCDisplay
	 */
	public final short getTCDisplay() {
		return TCDisplay;
	}

	/**
	 * @param tCDisplay
	 *            the tCDisplay to set
	 */
	public final void setTCDisplay(short tCDisplay) {
		TCDisplay = tCDisplay;
	}

	/**
	 * @return the authenticationAlg
	 */
	public final short getAuthenticationAlg() {
		return authenticationAlg;
	}

	/**
	 * @param authenticationAlg
	 *            the authenticationAlg to set
	 */
	public final void setAuthenticationAlg(short authenticationAlg) {
		this.authenticationAlg = authenticationAlg;
	}

	/**
	 * @return the publicKeyAlgandEncoding
	 */
	public final short getPublicKeyAlgandEncoding() {
		return publicKeyAlgAndEncoding;
	}

	/**
	 * @param publicKeyAlgandEncoding
	 *            the publicKeyAlgandEncoding to set
	 */
	public final void setPublicKeyAlgandEncoding(short publicKeyAlgandEncoding) {
		this.publicKeyAlgAndEncoding = publicKeyAlgandEncoding;
	}

	/**
	 * @return the contentType
	 */
	public final byte[] getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public final void setContentType(byte[] contentType) {
		this.contentType = contentType;
	}

	public final boolean isAttestationFull() {
		return attestationFull;
	}

	/**
	 * @param attestationFull
	 *            the attestationFull to set
	 */
	public final void setAttestationFull(boolean attestationFull) {
		this.attestationFull = attestationFull;
	}

	/**
	 * @return the attestationSurrogate
	 */
	public final boolean isAttestationSurrogate() {
		return attestationSurrogate;
	}

	/**
	 * @param attestationSurrogate
	 *            the attestationSurrogate to set
	 */
	public final void setAttestationSurrogate(boolean attestationSurrogate) {
		this.attestationSurrogate = attestationSurrogate;
	}

	@Override
	public final String toString() {
		return "Authenticator [" + "AAID=" + Arrays.toString(AAID) + ", "
			+ "authenticatorIndex=" + authenticatorIndex + ", "
			+ "attestPrivKey=" + (attestPrivKey == null ? "null" : "[redacted]") + ", "
			+ "wrapKey=" + (wrapKey == null ? "null" : "[redacted]") + ", "
			+ "regCounter=" + regCounter + ", "
			+ "authenticatorVersion="
			+ authenticatorVersion + ", " + "authenticatorType="
			+ authenticatorType + ", " + "maxKeyHandles=" + maxKeyHandles + ", "
			+ "userVerification=" + userVerification + ", "
			+ "keyProtection=" + keyProtection + ", "
			+ "matcherProtection=" + matcherProtection + ", "
			+ "TCDisplay=" + TCDisplay + ", "
			+ "authenticationAlg=" + authenticationAlg + ", "
			+ "publicKeyAlgAndEncoding=" + publicKeyAlgAndEncoding + ", "
			+ "contentType=" + Arrays.toString(contentType) + ", "
			+ "attestationFull=" + attestationFull + ", "
			+ "attestationSurrogate=" + attestationSurrogate
			+ "]";
	}
}
