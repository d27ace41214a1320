/*
 * Data holder for one authenticator's description, including its ids, protocol versions,
 * algorithms, protection kinds, display settings and icon, exchanged as JSON through the shared
 * GJson.gson instance. fromJSON fills an existing object in place and toJSON writes it back out.
 * All other members are plain getters and setters over the fields, with no checks or copying.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.protocol.Version;

public class Authenticator {
	private String aaid;
	private String assertionScheme;
	private Integer attachmentHint;
	/**
	 * Boxed types let Gson leave a missing JSON key as null instead of zero or false, so an absent
	 * value can be told apart from a real one.
	 */
	private Short[] attestationTypes;
	private Short authenticationAlgorithm;
	private String description;
	private String icon;
	private Boolean isSecondFactorOnly;
	private Short keyProtection;
	private Short matcherProtection;
	private String[] supportedExtensionIDs;
	private Version[] supportedUAFVersions;
	private Short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private Integer userVerification;
	
	/**
	 * The json must describe an object: Gson returns null for null or empty input, and the copy
	 * below reads fields from the result.
	 */
	public void fromJSON(String json) throws JsonSyntaxException {
		// Gson builds a fresh instance of the runtime class, and its fields are then copied onto
		// this object so the caller's reference is filled in place.
		Authenticator authenticator = (Authenticator)GJson.gson.fromJson(json, this.getClass());
		// All seventeen fields are overwritten, with null where the JSON lacks a key, so values
		// set before the call do not survive a missing key.
		this.title = authenticator.getTitle();
		this.aaid = authenticator.getAaid();
		this.description = authenticator.getDescription();
		this.supportedUAFVersions = authenticator.getSupportedUAFVersions();
		this.assertionScheme = authenticator.getAssertionScheme();
		this.authenticationAlgorithm = authenticator.getAuthenticationAlgorithm();
		this.attestationTypes = authenticator.getAttestationTypes();
		this.userVerification = authenticator.getUserVerification();
		this.keyProtection = authenticator.getKeyProtection();
		this.matcherProtection = authenticator.getMatcherProtection();
		this.attachmentHint = authenticator.getAttachmentHint();
		this.isSecondFactorOnly = authenticator.getIsSecondFactorOnly();
		this.tcDisplay = authenticator.getTcDisplay();
		this.tcDisplayContentType = authenticator.getTcDisplayContentType();
		this.tcDisplayPNGCharacteristics = authenticator.getTcDisplayPNGCharacteristics();
		this.icon = authenticator.getIcon();
		this.supportedExtensionIDs = authenticator.getSupportedExtensionIDs();
	}
	
	public String getAaid() {
		return aaid;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public Integer getAttachmentHint() {
		return attachmentHint;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it show in this object and
	 * in later toJSON output.
	 */
	public Short[] getAttestationTypes() {
		return attestationTypes;
	}

	public Short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public Boolean getIsSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public Short getKeyProtection() {
		return keyProtection;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	public String[] getSupportedExtensionIDs() {
		return supportedExtensionIDs;
	}

	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public String getTitle() {
		return title;
	}

	public Integer getUserVerification() {
		return userVerification;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setAttachmentHint(Integer attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later edits to that array change
	 * this object.
	 */
	public void setAttestationTypes(Short[] attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsSecondFactorOnly(Boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	public void setKeyProtection(Short keyProtection) {
		this.keyProtection = keyProtection;
	}

	public void setMatcherProtection(Short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
		this.supportedUAFVersions = supportedUAFVersions;
	}

	public void setTcDisplay(Short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserVerification(Integer userVerification) {
		this.userVerification = userVerification;
	}

	/**
	 * Uses the same Gson instance as fromJSON, so its output can be read back by fromJSON; how
	 * nulls are written depends on how that instance is configured.
	 */
	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
