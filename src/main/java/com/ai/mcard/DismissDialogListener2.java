package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissDialogListener2 implements HDialog.OnHDialogClickListener {
	public final SettingsFragment settingsFragment;

	public DismissDialogListener2(SettingsFragment owner) {
		settingsFragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
