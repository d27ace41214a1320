/*
 * Wraps a cause in an MCardException with the default code C20103 or a caller-chosen code.
 */
package com.talnolix.mcard.network;

import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;

public class DecryptException extends MCardException{
    public DecryptException(Throwable e) {
        super(ErrorCode.C20103, e);
    }

    public DecryptException(ErrorCode errorCode, Throwable e) {
        super(errorCode, e);
    }
}
