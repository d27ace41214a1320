/*
 * Wraps a cause in an MCardException with code C20003 or a chosen code, the same default as
 * MCardParseException.
 */
package com.talnolix.mcard.network;

import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;

public class MCardParameterException extends MCardException{

    public MCardParameterException(Throwable e) {
        super(ErrorCode.C20003, e);
    }

    public MCardParameterException(ErrorCode errorCode, Throwable e) {
        super(errorCode, e);
    }
}
