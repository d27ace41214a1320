package com.ellazo.android.fido.client.asmobj;

/** ASM request types; Gson writes each as its name. */
public enum Request {
	/**
	 * Renaming a constant changes the requestType string the ASM receives.
	 */
	GetInfo, Register, Authenticate, Deregister, GetRegistrations
}
