package com.ellazo.android.fido.client.asmobj;

/** The client's view of the ASM API's GetRegistrationsOut; one model serves both sides. */
public class GetRegistrationOut extends com.ellazo.android.fido.asm.api.obj.GetRegistrationsOut {
}
