package com.ellazo.android.fido.asm;

/** Log of the authenticator side. */
public class AuthLogger extends AsmLogger {
}
