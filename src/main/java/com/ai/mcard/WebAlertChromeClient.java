/*
 * Sends page JavaScript alert and confirm calls to HDialog notices shown with the fragment's
 * context. Returning true tells the WebView the app is showing the dialog itself, so the page
 * waits until the listener given each JsResult confirms or cancels it.
 */
package com.ai.mcard;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talnolix.mcard.ui.dialog.HDialog;

public class WebAlertChromeClient extends WebChromeClient {
    public final CustomerEventFragment fragment;

    public WebAlertChromeClient(CustomerEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        HDialog.showNotice(this.fragment.context, message,
                new JsConfirmDialogClickListener(this, result));
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirm is handled by JsDialogClickListener, a different listener class than the one
        // alerts use, so how the JsResult is completed is decided there.
        HDialog.showNotice(this.fragment.context, message,
                new JsDialogClickListener(this, result));
        return true;
    }
}
