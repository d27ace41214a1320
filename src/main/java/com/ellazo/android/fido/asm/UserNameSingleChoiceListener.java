package com.ellazo.android.fido.asm;

import android.content.DialogInterface;

/** Keeps the user name picked in the user name dialog (the first one until another is picked). */
public class UserNameSingleChoiceListener implements DialogInterface.OnClickListener {
	/**
	 * Static, so every listener shares one choice, and each new listener resets it to the first
	 * name.
	 */
	static int selectedIndex;

	public UserNameSingleChoiceListener(ASMActivity activity) {
		selectedIndex = 0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		selectedIndex = which;
	}
}
