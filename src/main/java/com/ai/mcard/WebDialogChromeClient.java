/*
 * Shows a page's JavaScript alerts and confirms as app notice dialogs in the host fragment's
 * context. Each method returns true, which tells the WebView the app handles the dialog, and
 * passes the JsResult to JsConfirmClickListener to complete it.
 */
package com.ai.mcard;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talnolix.mcard.ui.dialog.HDialog;

public class WebDialogChromeClient extends WebChromeClient {

    public final EventFragment host;

    public WebDialogChromeClient(EventFragment fragment) {
        host = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        HDialog.showNotice(host.context, message, new JsConfirmClickListener(this, result));

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        HDialog.showNotice(host.context, message, new JsConfirmClickListener(this, result));

        return true;
    }
}
