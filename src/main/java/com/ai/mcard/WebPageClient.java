/*
 * WebView client for the notice detail screen: the notice's own URL loads inside the WebView, any
 * other link is handed to an external app through an intent, and page start and finish show and
 * hide the fragment's progress dialog.
 */
package com.ai.mcard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnolix.mcard.GA.WebAppInterface;

public class WebPageClient extends WebViewClient {
    public final NoticeDetailFragment owner;

    public WebPageClient(NoticeDetailFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The comparison ignores case; with no notification loaded, every URL takes the intent
        // path.
        if (owner.notification != null && url.equalsIgnoreCase(owner.notification.getDesURL())) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        Intent intent = new Intent(WebAppInterface.decodeString(""));
        intent.setData(Uri.parse(url));
        try {
            owner.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app opens this link; the page stays
        }
        // Returning true stops the WebView from loading the URL itself, even when no app could
        // take it.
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
