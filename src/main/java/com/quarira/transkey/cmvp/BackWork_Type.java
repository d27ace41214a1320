/*
 * Declares the updateGUI and doWork steps that CMVPWork runs.
 */
package com.quarira.transkey.cmvp;

public abstract class BackWork_Type implements DerPublicKeyParser {
	abstract public void updateGUI();

	abstract public void doWork();
}
