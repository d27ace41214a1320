/*
 * Dialog button handler for an AuthFragment that always dismisses the dialog first.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ConfirmDialogListener implements HDialog.OnHDialogClickListener {
	public final AuthFragment owner;

	public ConfirmDialogListener(AuthFragment paymentFragment2) {
		owner = paymentFragment2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Only button index 1 starts TranskeyInputFragment, from the owner's host activity with
		// the value 6.
		if (which == 1) {
			TranskeyInputFragment.start(owner.hostActivity, 6);
		}
	}
}
