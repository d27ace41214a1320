package com.ellazo.android.fido.client;

import com.ellazo.android.fido.asm.AsmLogger;

/** Log of the RP client stages. */
public class KicaLog extends AsmLogger {
}
