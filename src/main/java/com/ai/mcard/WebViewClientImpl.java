/*
 * Ties the owning EventFragment's progress dialog to page loads in its WebView. The dialog is
 * shown when a page starts loading and hidden when it finishes.
 */
package com.ai.mcard;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the loading dialog of EventFragment while its event page loads. */
public class WebViewClientImpl extends WebViewClient {
    public final EventFragment owner;

    public WebViewClientImpl(EventFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The WebViewClient base behaviour runs first, then the dialog changes. Each new page
        // start shows the dialog again.
        super.onPageStarted(view, url, favicon);
        owner.showProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.hideProgressDialog();
    }
}
