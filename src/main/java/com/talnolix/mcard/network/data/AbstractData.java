/*
 * Serializable base for network data; getDataType returns the runtime class's simple name, so a
 * Bill reports "Bill".
 */
package com.talnolix.mcard.network.data;

import java.io.Serializable;

public abstract class AbstractData implements Serializable {

	private static final long serialVersionUID = -6318295807458322793L;

	public String getDataType() {
		return this.getClass().getSimpleName();
	}
}
