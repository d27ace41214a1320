package com.ellazo.android.fido.client;

import com.ellazo.android.fido.asm.AsmLogger;

/** Log of the UAF client. */
public class ClientLog extends AsmLogger {
}
