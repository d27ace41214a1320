package com.ellazo.android.fido.client.asmobj;

/** The client's view of the ASM API's AuthenticateOut; one model serves both sides. */
public class AuthenticateOut extends com.ellazo.android.fido.asm.api.obj.AuthenticateOut {
}
