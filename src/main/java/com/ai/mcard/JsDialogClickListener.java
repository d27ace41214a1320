/*
 * Links an HDialog button press to a pending JavaScript dialog result: the dialog is dismissed,
 * then button index 0 confirms the JsResult and index 1 cancels it.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.talnolix.mcard.ui.dialog.HDialog;

public class JsDialogClickListener implements HDialog.OnHDialogClickListener {

	public final WebAlertChromeClient  owner;
	public final JsResult jsResult;
	
	public JsDialogClickListener(WebAlertChromeClient owner, JsResult jsResult){
		this.owner = owner;
		this.jsResult = jsResult;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// The two checks are independent; an index other than 0 or 1 calls neither confirm nor
		// cancel.
		if (which == 0)
		{
			jsResult.confirm();
		}
		if (which == 1)
		{
			jsResult.cancel();
		}
	}
}
