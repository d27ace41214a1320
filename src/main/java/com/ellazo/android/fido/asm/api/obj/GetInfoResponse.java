package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.ASMResponse;

/** ASM GetInfo response. */
public class GetInfoResponse extends ASMResponse<GetInfoOut> {
}
