package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMResponse;

/** ASM Register response. */
public class RegisterResponse extends ASMResponse<RegisterOut> {
}
