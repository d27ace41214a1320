/*
 * Bridges an app dialog to a WebView JavaScript prompt. The dialog is dismissed, then button 0
 * confirms the JsResult and button 1 cancels it.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.webkit.JsResult;

import androidx.fragment.app.Fragment;

import com.talnolix.mcard.ui.dialog.HDialog;

public class JsDialogListener implements HDialog.OnHDialogClickListener {
    public final JsResult jsResult;
    public final Fragment webFragment;

    public JsDialogListener(Fragment webFragment, JsResult jsResult) {
        this.webFragment = webFragment;
        this.jsResult = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any index other than 0 or 1 neither confirms nor cancels the result.
        if (which == 0) {
            this.jsResult.confirm();
        }
        if (which == 1) {
            this.jsResult.cancel();
        }
    }
}
