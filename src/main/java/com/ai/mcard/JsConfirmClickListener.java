/*
 * Dialog button listener that dismisses the dialog and confirms the stored JsResult; the WebView
 * keeps the page script waiting until that result is confirmed or cancelled.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.talnolix.mcard.ui.dialog.HDialog;

public class JsConfirmClickListener implements HDialog.OnHDialogClickListener {
	public final JsResult result;
	public final WebDialogChromeClient owner;

	public JsConfirmClickListener(WebDialogChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.result.confirm();
	}
}
