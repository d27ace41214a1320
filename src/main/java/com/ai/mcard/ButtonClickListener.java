/*
 * Dialog button listener that dismisses the dialog and then simulates a click on the owner
 * fragment's yearText view, so that view's own click handler runs again.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ButtonClickListener implements HDialog.OnHDialogClickListener {
	public final JoinCertCardFragment owner;
		
	public ButtonClickListener(JoinCertCardFragment owner) {
		this.owner = owner;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		(this.owner.yearText).performClick();
	}
}
