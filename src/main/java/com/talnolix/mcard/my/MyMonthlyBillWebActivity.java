/*
 * Hosts a WebView that shows the bill page. createContentView enables JavaScript and DOM storage,
 * extends the user agent and adds a JavaScript interface. onResume then loads the configured bill
 * URL with an extra header carrying the device UUID. A loading dialog opens when each page starts
 * and closes when it finishes, and the WebView is destroyed when the window is detached. The
 * static activeContext is set in createContentView and read in onResume.
 */
package com.talnolix.mcard.my;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ai.mcard.AmountFormat;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class MyMonthlyBillWebActivity extends BaseActivity {

    private WebView webView;
    private String url;

    private RelativeLayout container;
    public static Context activeContext;
    public HLoadingDialog loadingDialog;

    /**
     * Creates the loading dialog on first use and reuses it afterwards. It is synchronized with
     * hideLoading, so both work on the same instance.
     */
    public synchronized void requestOverlayPermission() {

        if ( loadingDialog == null ) {
            loadingDialog = new HLoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }else{
            loadingDialog.show();
        }
        loadingDialog.setCancelable(true);
    }

    /**
     * Does nothing before any page has started, because the dialog is only created in
     * requestOverlayPermission.
     */
    public synchronized void hideLoading() {
        if ( loadingDialog != null ) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.mycard_titlebar_bill);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page is loaded again on every resume, not only the first.
        url = Environment.NEWAPPBILL_URL;

        Map<String, String> extraHeaders = new HashMap<>();
        // The header value is read through the static context assigned in createContentView.
        extraHeaders.put(AmountFormat.xorDecode(""), Preference.getUUID(activeContext));

        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View contentView = getLayoutInflater().inflate(R.layout.activity_web_my_monthly_bill, null);

        activeContext = this;

        webView = (WebView) contentView.findViewById(R.id.webviewBill);

        // 자바 스크립트 사용
        // 새로운 창을 자동으로 열기
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        String appAgent = webView.getSettings().getUserAgentString();
        // Appends a suffix to the default user agent string instead of replacing it.
        webView.getSettings().setUserAgentString(new StringBuilder().insert(0, appAgent).append(AmountFormat.xorDecode("")).toString());

        webView.addJavascriptInterface(new WebAppInterface(this), SimpleItem.decode(""));

        this.container = (RelativeLayout)contentView.findViewById(R.id.rlWebContainerBill);

        // Remote WebView debugging is turned on only for debuggable builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the loading dialog for every page start, including redirects and links
                // opened inside the WebView.
                requestOverlayPermission();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            // Defers to the default behaviour, so no URL is intercepted here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        webView.setWebChromeClient(new WebChromeClient());

        return contentView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The container is emptied first; webView is then set to null so that a repeated detach
        // skips the teardown.
        container.removeAllViews();

        if(webView != null)
        {
            webView.setTag(null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }
}
