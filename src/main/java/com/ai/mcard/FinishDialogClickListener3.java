/*
 * Dialog button handler that dismisses the dialog and then finishes the Activity hosting the held
 * JoinPasswordFragment, for any button pressed.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 다이얼로그 버튼 클릭 시 화면을 종료하는 클릭 핸들러
 *
 */
public class FinishDialogClickListener3 implements HDialog.OnHDialogClickListener {
	
	public final JoinPasswordFragment fragment;
	
	public FinishDialogClickListener3(JoinPasswordFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		// getActivity is read at click time, so the fragment must still be attached when the
		// button is pressed.
		Activity activity = fragment.getActivity();
		activity.finish();
	}
}
