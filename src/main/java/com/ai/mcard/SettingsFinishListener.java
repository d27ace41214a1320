/*
 * Dialog button listener that dismisses the dialog and then finishes the activity hosting the
 * settings fragment.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class SettingsFinishListener implements HDialog.OnHDialogClickListener {
	public final SettingsFragment2 fragment;
		
	public SettingsFinishListener(SettingsFragment2 fragment) {
		this.fragment = fragment;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.fragment.getActivity().finish();
	}
}
