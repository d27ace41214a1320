/*
 * Dialog button listener that sets HomeActivity's static pending step to 1 and finishes the
 * activity hosting the SMS certification fragment, without dismissing the dialog first.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

public class ExitAppClickListener implements HDialog.OnHDialogClickListener {
	public final CertSmsFragment timerFragment;

	public ExitAppClickListener(CertSmsFragment timerFragment) {
		this.timerFragment = timerFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HomeActivity.pendingStepStatic = 1;
		this.timerFragment.getActivity().finish();
	}
}
