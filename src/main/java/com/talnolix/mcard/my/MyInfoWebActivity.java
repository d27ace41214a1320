/*
 * Hosts Environment.NEWMYINFO_URL in a WebView, with a loading dialog shown from page start until
 * page finish. createContentView enables JavaScript and DOM storage, extends the user agent and
 * registers a WebAppInterface bridge named by DateUtil.decodeXor. onResume loads the URL with the
 * device UUID in an extra header. onDetachedFromWindow clears and destroys the WebView.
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

import com.ai.mcard.DateUtil;
import com.ai.mcard.ReflectionUtils;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class MyInfoWebActivity extends BaseActivity {
    private WebView webView;
    public HLoadingDialog loadingDialog;
    private String url;
    private RelativeLayout webContainer;
    /**
     * Static reference set in createContentView to the newest instance and used in onResume to
     * read the UUID.
     */
    public static Context activityContext;


    // 로딩 다이얼로그 표시
    public synchronized void requestOverlayPermission() {
        // One dialog is made lazily and reused; every page start calls show again, and both dialog
        // methods are synchronized on the activity.
        if (loadingDialog == null) {
            loadingDialog = new HLoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }

        // Cancelable, so the back key can close the dialog while a page is still loading.
        loadingDialog.setCancelable(true);
    }

    public synchronized void hideLoading() {
        // Does nothing before the first page start has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public View createContentView(ViewGroup viewGroup, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.activity_web_my_info, null);

        activityContext = this;
        webView = view.findViewById(R.id.webviewBill);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webContainer = view.findViewById(R.id.rlWebContainerBill);

        String userAgent = webView.getSettings().getUserAgentString();
        String adding = ReflectionUtils.xorDecode("");
        // Appends a decoded suffix to the default user agent.
        webView.getSettings().setUserAgentString(userAgent + adding);

        // Exposes WebAppInterface to page scripts under a name from DateUtil.decodeXor.
        webView.addJavascriptInterface(new WebAppInterface(this), DateUtil.decodeXor(""));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Supported from API 19; web contents debugging follows the app's debuggable flag.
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
                // Returns the default value, so navigation stays inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the page starts over whenever the screen returns.
        url = Environment.NEWMYINFO_URL;

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The header carries the stored UUID under a runtime-decoded name; loadUrl attaches these
        // headers to this load only.
        extraHeaders.put(ReflectionUtils.xorDecode(""), Preference.getUUID(activityContext));

        webView.loadUrl(url, extraHeaders);

    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.mycard_titlebar_my_info);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        webContainer.removeAllViews();

        // The teardown runs once, because webView is nulled after destroy.
        if(webView != null) {
            webView.setTag(null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }
}
