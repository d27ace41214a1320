/*
 * Dialog button listener that sets HomeActivity's static pending step to 0, dismisses the dialog
 * and clears session data through SessionManager, using the fragment's activity as context.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

public class LogoutClickListener implements HDialog.OnHDialogClickListener {
	public final TranskeyInputFragment fragment;
	
	public LogoutClickListener(TranskeyInputFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HomeActivity.pendingStepStatic = 0;
        dialog.dismiss();
        // getActivity() is null once the fragment is detached, so the fragment must still be
        // attached when this is clicked.
        SessionManager.clearData((Context)this.fragment.getActivity());
	}
}
