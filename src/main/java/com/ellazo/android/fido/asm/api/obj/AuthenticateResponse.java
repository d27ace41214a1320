package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMResponse;

/** ASM Authenticate response. */
public class AuthenticateResponse extends ASMResponse<AuthenticateOut> {
}
