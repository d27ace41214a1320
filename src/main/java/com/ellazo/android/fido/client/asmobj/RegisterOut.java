package com.ellazo.android.fido.client.asmobj;

/** The client's view of the ASM API's RegisterOut; one model serves both sides. */
public class RegisterOut extends com.ellazo.android.fido.asm.api.obj.RegisterOut {
}
