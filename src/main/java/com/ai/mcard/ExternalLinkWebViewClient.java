/*
 * WebView client for the notification detail screen. The notification's own destination URL loads
 * inside the WebView, and any other link is passed to another app through an Intent. A progress
 * dialog on the owning fragment is shown when a page starts and hidden when it finishes.
 */
package com.ai.mcard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExternalLinkWebViewClient extends WebViewClient {

    public final NotificationDetailFragment owner;

    public ExternalLinkWebViewClient(NotificationDetailFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The match ignores case; with no notification data, every link is sent outside instead.
        if (owner.notificationData != null && url.equalsIgnoreCase(owner.notificationData.getDesURL())) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        Intent intent = new Intent(TransKeyIntents.decodeXorString(""));
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            owner.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app opens this link; the page stays
        }
        // Returning true stops the WebView from loading the URL itself, even when no app could
        // open it.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        owner.showProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.hideProgressDialog();
    }
}
