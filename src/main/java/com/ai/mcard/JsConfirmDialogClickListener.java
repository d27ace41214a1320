/*
 * Dismisses the dialog and confirms the pending JavaScript dialog result, whatever button index
 * was pressed. The WebView page then continues as if the user accepted.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.talnolix.mcard.ui.dialog.HDialog;

public class JsConfirmDialogClickListener implements HDialog.OnHDialogClickListener {
    public final WebAlertChromeClient fragment;
    public final JsResult jsResult;

    public JsConfirmDialogClickListener(WebAlertChromeClient webAlertChromeClient, JsResult result) {
        this.fragment = webAlertChromeClient;
        this.jsResult = result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // A JsResult must be confirmed or cancelled, or the page stays blocked waiting on it.
        this.jsResult.confirm();
    }
}
