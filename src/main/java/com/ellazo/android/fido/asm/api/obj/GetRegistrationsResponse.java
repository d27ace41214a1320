package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMResponse;

/** ASM GetRegistrations response. */
public class GetRegistrationsResponse extends ASMResponse<GetRegistrationsOut> {
}
