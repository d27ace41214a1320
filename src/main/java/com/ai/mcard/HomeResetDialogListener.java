/*
 * Dialog button handler that clears the home screen's pending step, closes the dialog and restarts
 * the session from the input fragment's activity.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 홈 리셋 다이얼로그 클릭 리스너
 */
public class HomeResetDialogListener implements HDialog.OnHDialogClickListener {
	public final TranskeyInputFragment owner;

	/**
	 * 생성자
	 */
	public HomeResetDialogListener(TranskeyInputFragment owner) {
		this.owner = owner;
	}

	/**
	 * 다이얼로그 클릭 이벤트 처리
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Cleared first because the value is static and outlives the restart that follows; any
		// button index takes this path.
		HomeActivity.pendingStepStatic = 0;
		
		dialog.dismiss();
		
		SessionManager.restart((Context) owner.getActivity());
	}
}
