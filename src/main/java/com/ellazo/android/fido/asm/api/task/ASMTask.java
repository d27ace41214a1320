/*
 * Resumes a running operation at a numbered stage with a Bundle.
 */
package com.ellazo.android.fido.asm.api.task;
public interface ASMTask { void executeTask(int stage, android.os.Bundle bundle); }
