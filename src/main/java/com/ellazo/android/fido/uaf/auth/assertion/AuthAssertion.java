/*
 * Builds the TLV bytes of a UAF authentication assertion from fields set one by one:
 * encode_SignedData nests the signed elements, and encode wraps that with the signature. Set the
 * fields and the signature before calling encode, because it checks the signature first and then
 * rebuilds the signed data, which also refreshes signedData.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * TAG_UAFV1_AUTH_ASSERTION: the signed data and the signature over it.
 */
public class AuthAssertion {
	private byte[] aaid;
	private short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private byte[] authnrNonce;
	private byte[] finalChallenge;
	private byte[] trContentHash;
	private byte[] keyId;
	/**
	 * Written as four bytes in the Counters element.
	 */
	private int signCounter;
	private byte[] signature;
	private byte[] signedData;

	/** The signed data element, header included: the bytes the signature covers. */
	public byte[] encode_SignedData() throws AuthException {
		// The four byte-array fields must be set; the numeric ones default to zero.
		if (aaid == null || authnrNonce == null || finalChallenge == null || keyId == null)
			throw new AuthException("Signed Data 필드가 null임");
		// Five bytes: version in 0-1, mode in 2, algorithm in 3-4.
		byte[] info = new byte[5];
		TLVHelper.setShortValue(authenticatorVersion, info, 0);
		info[2] = authenticationMode;
		TLVHelper.setShortValue(signatureAlgAndEncoding, info, 3);
		byte[] counter = new byte[4];
		TLVHelper.setIntValue(signCounter, counter, 0);
		// Element order is fixed; with no transaction hash, tlv gets null in that slot.
		signedData = TLVHelper.tlv(Tags.Tag_UAFV1_Signed_Data,
				TLVHelper.tlv(Tags.Tag_AAID, aaid),
				TLVHelper.tlv(Tags.Tag_Assertion_Info, info),
				TLVHelper.tlv(Tags.Tag_Authenticator_Nonce, authnrNonce),
				TLVHelper.tlv(Tags.Tag_Final_Challenge, finalChallenge),
				trContentHash == null ? null : TLVHelper.tlv(Tags.Tag_Transaction_Content_Hash, trContentHash),
				TLVHelper.tlv(Tags.Tag_KeyId, keyId),
				TLVHelper.tlv(Tags.Tag_Counters, counter));
		// Also cached in signedData, so getSignedData returns these bytes until the next encode or
		// setSignedData.
		return signedData;
	}

	public byte[] encode() throws AuthException {
		if (signature == null)
			throw new AuthException("signature가 null임");
		// Signed data comes first, then the signature element, both inside the assertion tag.
		return TLVHelper.tlv(Tags.Tag_UAFV1_Auth_Assertion, encode_SignedData(), TLVHelper.tlv(Tags.Tag_Signature, signature));
	}

	/** Size of encode()'s result. */
	public int calcTLVSize() throws AuthException {
		// Encodes the whole assertion again to measure it, so it needs the same fields and throws
		// the same way as encode.
		return encode().length;
	}

	public byte[] getAAID() { return aaid; }
	public void setAAID(byte[] aaid) { this.aaid = aaid; }
	public void setAuthenticatorVersion(short authenticatorVersion) { this.authenticatorVersion = authenticatorVersion; }
	public byte getAuthenticationMode() { return authenticationMode; }
	public void setAuthenticationMode(byte authenticationMode) { this.authenticationMode = authenticationMode; }
	public void setSignatureAlgAndEncoding(short alg) { this.signatureAlgAndEncoding = alg; }
	public void setAuthnrNonce(byte[] authnrNonce) { this.authnrNonce = authnrNonce; }
	public byte[] getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(byte[] finalChallenge) { this.finalChallenge = finalChallenge; }
	public byte[] getTrContentHash() { return trContentHash; }
	public void setTrContentHash(byte[] trContentHash) { this.trContentHash = trContentHash; }
	public byte[] getKeyId() { return keyId; }
	public void setKeyId(byte[] keyId) { this.keyId = keyId; }
	public int getSignCounter() { return signCounter; }
	public void setSignCounter(int signCounter) { this.signCounter = signCounter; }
	public byte[] getSignature() { return signature; }
	public void setSignature(byte[] signature) { this.signature = signature; }
	public byte[] getSignedData() { return signedData; }
	public void setSignedData(byte[] signedData) { this.signedData = signedData; }
}
