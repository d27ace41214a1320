/*
 * Carries one authenticator's GetInfo description. The ASM fills it through the setters, and it
 * reaches the caller inside GetInfoOut as part of the serialized GetInfo response. Only the index,
 * the AAID and the attestation types can be read back here.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.protocol.Version;

/** AuthenticatorInfo dictionary of the ASM API (GetInfo). */
public class AuthenticatorInfo {
	/**
	 * Primitive, so the value is 0 until it is set.
	 */
	private short authenticatorIndex;
	private Version[] asmVersions;
	/**
	 * Gson writes fields, not accessors, so the output carries this is-prefixed name even though
	 * the setter is setUserEnrolled.
	 */
	private boolean isUserEnrolled;
	private boolean hasSettings;
	private String aaid;
	private String assertionScheme;
	private short authenticationAlgorithm;
	/**
	 * Boxed Short entries, so code that unboxes them will throw on a null entry.
	 */
	private Short[] attestationTypes;
	/**
	 * Held as an int, unlike the short protection fields, so values above the short range fit.
	 */
	private int userVerification;
	private short keyProtection;
	private short matcherProtection;
	/**
	 * Held as an int for the same reason as userVerification.
	 */
	private int attachmentHint;
	private boolean isSecondFactorOnly;
	private boolean isRoamingAuthenticator;
	private String[] supportedExtensionIDs;
	private short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private String description;
	private String icon;

	/**
	 * Boxes the primitive field, so the result is never null and is 0 when unset.
	 */
	public Short getAuthenticatorIndex() { return authenticatorIndex; }
	public void setAuthenticatorIndex(short index) { this.authenticatorIndex = index; }
	public void setASMVersions(Version[] versions) { this.asmVersions = versions; }
	public void setUserEnrolled(boolean enrolled) { this.isUserEnrolled = enrolled; }
	public void setHasSettings(boolean hasSettings) { this.hasSettings = hasSettings; }
	public String getAAID() { return aaid; }
	public void setAAID(String aaid) { this.aaid = aaid; }
	public void setAssertionScheme(String scheme) { this.assertionScheme = scheme; }
	public void setAuthenticationAlgorithm(short alg) { this.authenticationAlgorithm = alg; }
	public Short[] getAttestationTypes() { return attestationTypes; }
	public void setAttestationTypes(Short[] types) { this.attestationTypes = types; }
	public void setUserVerification(int userVerification) { this.userVerification = userVerification; }
	public void setKeyProtection(short keyProtection) { this.keyProtection = keyProtection; }
	public void setMatcherProtection(short matcherProtection) { this.matcherProtection = matcherProtection; }
	public void setAttachmentHint(int attachmentHint) { this.attachmentHint = attachmentHint; }
	public void setSecondFactorOnly(boolean secondFactorOnly) { this.isSecondFactorOnly = secondFactorOnly; }
	public void setRoamingAuthenticator(boolean roaming) { this.isRoamingAuthenticator = roaming; }
	public void setSupportedExtensionIDs(String[] ids) { this.supportedExtensionIDs = ids; }
	public void setTcDisplay(short tcDisplay) { this.tcDisplay = tcDisplay; }
	public void setTcDisplayContentType(String type) { this.tcDisplayContentType = type; }
	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] pngs) { this.tcDisplayPNGCharacteristics = pngs; }
	public void setTitle(String title) { this.title = title; }
	public void setDescription(String description) { this.description = description; }
	public void setIcon(String icon) { this.icon = icon; }
}
