package com.ellazo.android.fido.uaf.metadata;

import com.ellazo.android.fido.uaf.application.GJson;

/** The fields of a UAF metadata statement that the authenticator stores. */
public class MetadataStatement {
	/**
	 * Gson fills these fields by name. A key absent from the JSON leaves the field null or 0.
	 */
	private String aaid;
	private short authenticatorVersion;
	private short authenticationAlgorithm;
	private short publicKeyAlgAndEncoding;
	private short[] attestationTypes;
	private short keyProtection;
	private short matcherProtection;
	private int attachmentHint;
	private short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String icon;

	/**
	 * Returns null for a null or empty string. Other metadata keys with no matching field are
	 * ignored.
	 */
	public static MetadataStatement fromJSON(String json) {
		return GJson.gson.fromJson(json, MetadataStatement.class);
	}

	public String getAaid() { return aaid; }
	public short getAuthenticatorVersion() { return authenticatorVersion; }
	public short getAuthenticationAlgorithm() { return authenticationAlgorithm; }
	public short getPublicKeyAlgAndEncoding() { return publicKeyAlgAndEncoding; }
	/**
	 * Returns null when the JSON has no attestationTypes.
	 */
	public short[] getAttestationTypes() { return attestationTypes; }
	public short getKeyProtection() { return keyProtection; }
	public short getMatcherProtection() { return matcherProtection; }
	public int getAttachmentHint() { return attachmentHint; }
	public short getTcDisplay() { return tcDisplay; }
	public String getTcDisplayContentType() { return tcDisplayContentType; }
	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() { return tcDisplayPNGCharacteristics; }
	public String getIcon() { return icon; }
}
