package com.ellazo.android.fido.client.asmobj;

/** The client's view of the ASM API's AuthenticateIn; one model serves both sides. */
public class AuthenticateIn extends com.ellazo.android.fido.asm.api.obj.AuthenticateIn {
}
