package com.ellazo.android.fido.rp.api;

/**
 * Receives the result of a FIDO operation: resultCode 177 registration, 178 authentication,
 * 179 deregistration, 193 registration state.
 */
public interface KICACallback {
	/**
	 * resultCode names the operation, as listed above. result carries the error code, 0 on
	 * success.
	 */
	void onFIDOResult(int resultCode, boolean responseSentToServer, KICAResult result);
}
