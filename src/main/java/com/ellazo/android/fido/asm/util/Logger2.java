package com.ellazo.android.fido.asm.util;

import com.ellazo.android.fido.asm.AsmLogger;

/** Log of the ASM tasks. */
public class Logger2 extends AsmLogger {
}
