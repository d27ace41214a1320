package com.ellazo.android.fido.client.asmobj;

/** The client's view of the ASM API's RegisterIn; one model serves both sides. */
public class RegisterIn extends com.ellazo.android.fido.asm.api.obj.RegisterIn {
}
