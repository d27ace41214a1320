/*
 * Builds an MCardException from a cause with default code C10001, or from an explicit code, given
 * as an ErrorCode or a string, plus cause text.
 */
package com.talnolix.mcard.network;

import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;

public class NetworkException extends MCardException {
	public NetworkException(Throwable e) {
		super(ErrorCode.C10001, e);
	}

	public NetworkException(ErrorCode errorCode, String cause) {
		super(errorCode, cause);
	}

	public NetworkException(String errorCode, String cause) {
		super(errorCode, cause);
	}
}
