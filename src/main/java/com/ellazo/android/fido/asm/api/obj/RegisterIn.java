/*
 * Holds the Register arguments: the AppID, the user name, the final challenge string and the
 * requested attestation type.
 */
package com.ellazo.android.fido.asm.api.obj;

/** RegisterIn dictionary of the ASM API. */
public class RegisterIn {
	private String appID;
	private String username;
	private String finalChallenge;
	private short attestationType;

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(String finalChallenge) { this.finalChallenge = finalChallenge; }
	public short getAttestationType() { return attestationType; }
	/**
	 * Takes a boxed Short but stores a primitive, so passing null throws NullPointerException on
	 * unboxing.
	 */
	public void setAttestationType(Short attestationType) { this.attestationType = attestationType; }
}
