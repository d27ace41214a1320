/*
 * Behaves like DerivedKeyCipherContext, with its own MAC algorithm and name. Key derivation and
 * the 32/32 split are inherited unchanged.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.Utils;

public class SecondaryCipherContext extends DerivedKeyCipherContext {

	@Override
	protected String getMacAlgorithm() {
		return Pbkdf2.decode("");
	}

	public CipherContext newInstance() {
		return new SecondaryCipherContext();
	}

	public String getName() {
		return Utils.decode("");
	}

}
