/*
 * Dialog button handler that dismisses the dialog for every button; onClick does not use the
 * CardRegFragment it holds.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissDialogListener2 implements HDialog.OnHDialogClickListener {
	public final CardRegFragment settingsFragment;

	public DismissDialogListener2(CardRegFragment owner) {
		settingsFragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
