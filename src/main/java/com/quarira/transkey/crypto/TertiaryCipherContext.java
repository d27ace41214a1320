/*
 * Behaves like PasswordCipherContext, with its own MAC algorithm and name. Both keys still come
 * from separate PBKDF2 runs.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.Utils;

public class TertiaryCipherContext extends PasswordCipherContext {

	@Override
	protected String getMacAlgorithm() {
		return Utils.decode("");
	}

	public CipherContext newInstance() {
		return new TertiaryCipherContext();
	}

	public String getName() {
		return Utils.decode("");
	}

}
