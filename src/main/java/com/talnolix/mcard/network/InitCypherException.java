/*
 * Wraps any cause in an MCardException with the fixed error code C20101.
 */
package com.talnolix.mcard.network;

import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;

public class InitCypherException extends MCardException {

    public InitCypherException(Throwable e) {
        super(ErrorCode.C20101, e);
    }
}
