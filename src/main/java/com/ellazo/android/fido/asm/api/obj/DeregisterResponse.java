package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMResponse;

/** ASM Deregister response. */
public class DeregisterResponse extends ASMResponse<Void> {
}
