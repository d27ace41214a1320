/*
 * Builds an MCardException with code C20102 and a cause, or with a chosen code and no cause.
 */
package com.talnolix.mcard.network;

import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;

public class EncryptException extends MCardException {

    public EncryptException(Throwable e) {
        super(ErrorCode.C20102, e);
    }

    public EncryptException(ErrorCode errorCode) {
        super(errorCode);
    }
}
