/*
 * Checked exception carrying either an ErrorCode or a raw string code, plus an optional message
 * and cause; each constructor family sets one kind of code and leaves the other null. getErrorCode
 * prefers the string code. getMessage(Context) resolves a missing message from the ErrorCode's
 * resource, caches it and appends the code in brackets.
 */
package com.talnolix.mcard;

import android.content.Context;

public class MCardException extends Exception {

    protected ErrorCode errorCode;
    protected String strErrorCode;
    protected String errorMessage;

    public MCardException(ErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MCardException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public MCardException(ErrorCode errorCode, Throwable cause) {
        this(errorCode, null, cause);
    }

    public MCardException(ErrorCode errorCode, String message, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public MCardException(String strErrorCode, String message) {
        this(strErrorCode, message, null);
    }

    public MCardException(String strErrorCode, Throwable cause) {
        this(strErrorCode, null, cause);
    }

    public MCardException(String strErrorCode, String message, Throwable cause) {
        super(cause);
        this.strErrorCode = strErrorCode;
        this.errorMessage = message;
    }

    public String getErrorCode() {
        if (strErrorCode != null) {
            return strErrorCode;
        }
        return errorCode.getCode();
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCode(String strErrorCode) {
        this.strErrorCode = strErrorCode;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    /**
     * The enum prints its name, so an exception built from ErrorCode.C10001 yields the c10001 text
     * plus " [C10001]". With only string code "X1", errorCode is null, the NullPointerException is
     * caught and the result is "ERR RES NULL [X1]".
     */
    public String getMessage(Context context) {
        if (errorMessage == null) {
            try {
                errorMessage = context.getResources().getString(errorCode.getResId());
            } catch (NullPointerException e) {
                errorMessage = "ERR RES NULL";
            }
        }
        return errorMessage + " [" + (errorCode==null ? strErrorCode : errorCode) + "]";
    }

    public void setMessage(String message) {
        errorMessage = message;
    }

    @Override
    public String toString() {
        // errorCode is null for string-coded instances, so they print as [null,message].
        return "[" + errorCode + "," + errorMessage + "]";
    }
}
