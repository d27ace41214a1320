package com.ellazo.android.fido.asm.api.obj;

/** GetRegistrationsOut dictionary of the ASM API. */
public class GetRegistrationsOut {
	/**
	 * One entry per AppID, each holding the key IDs registered under it.
	 */
	private AppRegistration[] appRegs;

	public AppRegistration[] getAppRegs() { return appRegs; }
	public void setAppRegs(AppRegistration[] appRegs) { this.appRegs = appRegs; }
}
