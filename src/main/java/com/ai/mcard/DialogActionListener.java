/*
 * Dialog button handler that closes the dialog and then asks the held JoinCertCardFragment to show
 * its keypad through showKeypadFor(1, 4), whichever button was pressed.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 다이얼로그 버튼 클릭 시 실행되는 핸들러
 *
 */
public class DialogActionListener implements HDialog.OnHDialogClickListener {
	
	public final JoinCertCardFragment handler;
	
	public DialogActionListener(JoinCertCardFragment handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		handler.showKeypadFor(1, 4);
	}
}
