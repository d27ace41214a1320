package com.ellazo.android.fido.client.asmobj;

/** The client's view of the ASM API's DeregisterIn; one model serves both sides. */
public class DeregisterIn extends com.ellazo.android.fido.asm.api.obj.DeregisterIn {
}
