/*
 * Holds the two arrays built by findRawKeyHandles, the matched unwrapped key handles and their
 * user name and key handle pairs, which share the same index. The setters store the given array
 * references as they are.
 */
package com.ellazo.android.fido.asm;

import java.util.Arrays;

final class KeyHandleSet {
	private RawKeyHandle[] rawKeyHandles;
	private UserNameKeyHandle[] userNameKeyHandles;

	public void setRawKeyHandles(RawKeyHandle[] rawKeyHandle) {
		rawKeyHandles = rawKeyHandle;
	}

	public void setUserNameKeyHandles(UserNameKeyHandle[] userNameKeyHandle) {
		userNameKeyHandles = userNameKeyHandle;
	}

	public RawKeyHandle[] getRawKeyHandles() {
		return rawKeyHandles;
	}

	public UserNameKeyHandle[] getUserNameKeyHandles() {
		return userNameKeyHandles;
	}

	public String toString() {
		return "UnameKeyHandles [rawKeyHandles=" + Arrays.toString(this.rawKeyHandles) + ", userNameKeyHandles=" + Arrays.toString(this.userNameKeyHandles) + "]";
	}
}
