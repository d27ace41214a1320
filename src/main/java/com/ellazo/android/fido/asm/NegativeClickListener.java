package com.ellazo.android.fido.asm;

import android.content.DialogInterface;
import android.os.Bundle;

/** The user name dialog's No button; the task goes on at stage 11. */
public class NegativeClickListener implements DialogInterface.OnClickListener {
	private final ASMActivity activity;

	public NegativeClickListener(ASMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("usercancel", true);
		// The index goes with the No answer too; it is whatever UserNameSingleChoiceListener last
		// stored.
		bundle.putInt("usernameindex", UserNameSingleChoiceListener.selectedIndex);
		activity.task.executeTask(11, bundle);
	}
}
