package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

public class LogoutClickListener implements HDialog.OnHDialogClickListener {
	public final ParentFragment fragment;
	
	public LogoutClickListener(ParentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HomeActivity.loginStatus = 0;
        dialog.dismiss();
        SessionManager.logout((Context)this.fragment.getActivity());
	}
}
