package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ConfirmDialogListener implements HDialog.OnHDialogClickListener {
	public final PaymentFragment2 owner;

	public ConfirmDialogListener(PaymentFragment2 paymentFragment2) {
		owner = paymentFragment2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 1) {
			PasswordInputScreen.open(owner.hostActivity, 6);
		}
	}
}
