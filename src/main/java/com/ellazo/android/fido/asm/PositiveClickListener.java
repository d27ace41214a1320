package com.ellazo.android.fido.asm;

import android.content.DialogInterface;
import android.os.Bundle;

/** The user name dialog's Yes button; the task goes on at stage 11. */
public class PositiveClickListener implements DialogInterface.OnClickListener {
	private final ASMActivity activity;

	public PositiveClickListener(ASMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		// false means the user accepted; stage 11 reads the chosen index from the same bundle.
		bundle.putBoolean("usercancel", false);
		bundle.putInt("usernameindex", UserNameSingleChoiceListener.selectedIndex);
		activity.task.executeTask(11, bundle);
	}
}
