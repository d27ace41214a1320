/*
 * Builds the TLV bytes of a UAF registration assertion: encode_KRD nests the key registration
 * data, and encode adds after it either a basic-full attestation (signature plus certificates) or
 * a surrogate one (signature only). encode checks the signature and certificates before the KRD
 * fields, and rebuilding the KRD refreshes the krd field.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * TAG_UAFV1_REG_ASSERTION: the key registration data (KRD) and its basic attestation.
 */
public class RegAssertion {
	private byte[] aaid;
	private short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private short publicKeyAlgAndEncoding;
	private byte[] finalChallenge;
	private byte[] keyId;
	private int signCounter;
	private int regCounter;
	private byte[] publicKey;
	/**
	 * Chooses the attestation form in encode: true needs certificates, false writes a surrogate
	 * attestation.
	 */
	private boolean attestationBasicFull;
	private byte[] signature;
	/**
	 * Raw certificate bytes, each wrapped in its own element in full attestation.
	 */
	private byte[][] certificates;
	private byte[] krd;

	/** The KRD element, header included: the bytes the attestation signature covers. */
	public byte[] encode_KRD() throws AuthException {
		// These four arrays are required; the version, mode, algorithms and counters default to
		// zero.
		if (aaid == null || finalChallenge == null || keyId == null || publicKey == null)
			throw new AuthException("KRD 필드가 null임");
		// Seven bytes: version in 0-1, mode in 2, signature algorithm in 3-4, public key algorithm
		// in 5-6.
		byte[] info = new byte[7];
		TLVHelper.setShortValue(authenticatorVersion, info, 0);
		info[2] = authenticationMode;
		TLVHelper.setShortValue(signatureAlgAndEncoding, info, 3);
		TLVHelper.setShortValue(publicKeyAlgAndEncoding, info, 5);
		// Eight bytes: sign counter in 0-3, registration counter in 4-7.
		byte[] counters = new byte[8];
		TLVHelper.setIntValue(signCounter, counters, 0);
		TLVHelper.setIntValue(regCounter, counters, 4);
		krd = TLVHelper.tlv(Tags.Tag_UAFV1_KRD,
				TLVHelper.tlv(Tags.Tag_AAID, aaid),
				TLVHelper.tlv(Tags.Tag_Assertion_Info, info),
				TLVHelper.tlv(Tags.Tag_Final_Challenge, finalChallenge),
				TLVHelper.tlv(Tags.Tag_KeyId, keyId),
				TLVHelper.tlv(Tags.Tag_Counters, counters),
				TLVHelper.tlv(Tags.Tag_Pub_Key, publicKey));
		// Cached in krd as well, for getKRD.
		return krd;
	}

	public byte[] encode() throws AuthException {
		if (signature == null)
			throw new AuthException("signature가 null임");
		byte[] attestation;
		if (attestationBasicFull) {
			// A null or empty certificate array is rejected only in full mode; surrogate mode
			// ignores certificates.
			if (certificates == null || certificates.length == 0)
				throw new AuthException("Attestation 인증서가 없음");
			// Example: two certificates give three parts, the signature element and then one
			// Attestation_Cert element per certificate, in array order.
			byte[][] parts = new byte[certificates.length + 1][];
			parts[0] = TLVHelper.tlv(Tags.Tag_Signature, signature);
			for (int i = 0; i < certificates.length; i++)
				parts[i + 1] = TLVHelper.tlv(Tags.Tag_Attestation_Cert, certificates[i]);
			attestation = TLVHelper.tlv(Tags.Tag_Attestation_Basic_Full, parts);
		} else {
			// Surrogate attestation wraps just the signature.
			attestation = TLVHelper.tlv(Tags.Tag_Attestation_Basic_Surrogate, TLVHelper.tlv(Tags.Tag_Signature, signature));
		}
		// The KRD comes before the attestation inside the registration assertion tag.
		return TLVHelper.tlv(Tags.Tag_UAFV1_Reg_Assertion, encode_KRD(), attestation);
	}

	public byte[] getAAID() { return aaid; }
	public void setAAID(byte[] aaid) { this.aaid = aaid; }
	public void setAuthenticatorVersion(short authenticatorVersion) { this.authenticatorVersion = authenticatorVersion; }
	public void setAuthenticationMode(byte authenticationMode) { this.authenticationMode = authenticationMode; }
	public void setSignatureAlgAndEncoding(short alg) { this.signatureAlgAndEncoding = alg; }
	public void setPublicKeyAlgAndEncoding(short alg) { this.publicKeyAlgAndEncoding = alg; }
	public byte[] getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(byte[] finalChallenge) { this.finalChallenge = finalChallenge; }
	public byte[] getKeyId() { return keyId; }
	public void setKeyId(byte[] keyId) { this.keyId = keyId; }
	public void setSignCounter(int signCounter) { this.signCounter = signCounter; }
	public int getRegCounter() { return regCounter; }
	public void setRegCounter(int regCounter) { this.regCounter = regCounter; }
	public byte[] getPublicKey() { return publicKey; }
	public void setPublicKey(byte[] publicKey) { this.publicKey = publicKey; }
	public boolean isAttestationBasicFull() { return attestationBasicFull; }
	public void setAttestationBasicFull(boolean full) { this.attestationBasicFull = full; }
	public byte[] getSignature() { return signature; }
	public void setSignature(byte[] signature) { this.signature = signature; }
	public void setCertificates(byte[][] certificates) { this.certificates = certificates; }
	public byte[] getKRD() { return krd; }
	public void setKRD(byte[] krd) { this.krd = krd; }
}
