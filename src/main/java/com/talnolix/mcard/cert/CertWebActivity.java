/*
 * Hosts a WebView for certificate pages. createContentView reads two string extras, enables
 * JavaScript, DOM storage and script-opened windows, appends a suffix to the user agent, and
 * registers WebAppInterface as a JavaScript bridge. Its client shows a loading dialog when a page
 * starts and hides it when the page finishes. onResume loads one of two URLs only if nothing has
 * been loaded yet, sending the first extra as a header when present. onDetachedFromWindow empties
 * the container and destroys the WebView.
 */
package com.talnolix.mcard.cert;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ai.mcard.StringDecoder;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;
import com.google.zxing.client.android.Intents;

import java.util.HashMap;
import java.util.Map;

public class CertWebActivity extends BaseActivity {

    private WebView webView;
    private RelativeLayout webContainer;
    private String url;
    /**
     * Stays null when the launching intent lacks this extra; null makes onResume load without a
     * header.
     */
    private String extraValue = null;
    /**
     * Compared in onResume to choose between the two certificate URLs.
     */
    private String certType = null;
    public static Context activityContext;
    public HLoadingDialog loadingDialog;

    // Shows the loading dialog, creating it on first use
    public synchronized void requestOverlayPermission() {
        if (loadingDialog == null) {
            loadingDialog = new HLoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(true);
    }

    /**
     * Does nothing if no page has started yet; the dismissed dialog is kept for the next show.
     */
    public synchronized void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {

        View view = getLayoutInflater().inflate(R.layout.activity_web_cert, null);
        activityContext = this;
        Intent intent = getIntent();
        extraValue = intent.getStringExtra(Intents.decodeString(""));

        certType = intent.getStringExtra(StringDecoder.decode(""));
        webView = (WebView) view.findViewById(R.id.webviewCert);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        String userAgent = webView.getSettings().getUserAgentString();
        // insert(0, userAgent) followed by append yields the default user agent followed by the
        // decoded suffix.
        webView.getSettings().setUserAgentString(new StringBuilder().insert(0, userAgent).append(Intents.decodeString("")).toString());

        // Makes WebAppInterface.GA_DATA callable from page JavaScript under the registered name.
        webView.addJavascriptInterface(new WebAppInterface(this), StringDecoder.decode(""));

        webContainer = (RelativeLayout) view.findViewById(R.id.rlWebContainerCert);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                requestOverlayPermission();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returns the default decision, so navigation stays inside this WebView's normal
                // handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a URL is set, later resumes return here and do not reload the page.
        if (webView.getUrl() != null) return;

        url = Environment.NEWCERT_URL;
        // equals is called on the decoded value, so a null certType gives false and NEWCERT_URL is
        // kept.
        if (Intents.decodeString("").equals(certType)) {
            url = Environment.NEWCERT_URL2;
        }

        if (extraValue == null) {
            webView.loadUrl(url);
        } else {
            // The header map applies only to this initial request, not to later navigation.
            Map<String, String> header = new HashMap<String, String>();
            header.put(StringDecoder.decode(""), extraValue);
            webView.loadUrl(url, header);
        }
    }


    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.others_titlebar_certcenter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The container is emptied before the WebView is destroyed; webView is then nulled so the
        // check above skips a second teardown.
        webContainer.removeAllViews();
        if (webView != null) {
            webView.setTag(null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }
}
