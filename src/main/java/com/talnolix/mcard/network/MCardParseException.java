/*
 * Wraps a cause in an MCardException with code C20003 or a chosen code, the same default as
 * MCardParameterException.
 */
package com.talnolix.mcard.network;

import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;

public class MCardParseException extends MCardException{

    public MCardParseException(Throwable e) {
        super(ErrorCode.C20003, e);
    }

    public MCardParseException(ErrorCode errorCode, Throwable e) {
        super(errorCode, e);
    }
}
