/*
 * Shows a URL in a full-screen WebView, with a loading dialog over it while each page loads.
 * Callers open it through start(), which puts the URL and a closeable flag into the Intent.
 * onResume loads the URL once, and onBackPressed reads the flag to choose between going home and a
 * normal back. When the view is detached, the WebView is cleared, destroyed and released.
 */
package com.talnolix.mcard.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ai.mcard.ScanLauncher;
import com.ai.mcard.SessionManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;

/**
 * 팝업용 웹뷰 액티비티
 */

public class PopupActivity extends BaseActivity {

    // extra key
    public static final String EXTRA_URL = new StringBuilder().insert(0, PopupActivity.class.getCanonicalName()).append(ScanLauncher.decode("")).toString();
    /**
     * Like EXTRA_URL, this key is the class's canonical name plus a fixed suffix, which keeps it
     * apart from other extras in the Intent. start() writes both keys, and onResume and
     * onBackPressed read them.
     */
    public static final String EXTRA_CLOSEABLE = new StringBuilder().insert(0, PopupActivity.class.getCanonicalName()).append(CustomMembership.decryptText("")).toString();


    @Override
    public void onContentViewSet() {

    }

    private WebView webView;
    private RelativeLayout webContainer;
    /**
     * Static field set to this in createContentView. After that it holds the most recently created
     * instance of this activity.
     */
    public static Context appContext;

    public HLoadingDialog loadingDialog;

    /**
     * Shows the loading dialog despite the method name. The dialog is created on the first call
     * and reused afterwards. setCancelable(true) is applied on both paths, so the user can always
     * close it. Synchronized on the activity together with hideLoading.
     */
    synchronized public void requestOverlayPermission() {
        if(loadingDialog == null) {
            loadingDialog = new HLoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        else {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(true);
    }

    /**
     * Does nothing before the first page start, because the dialog is only created then.
     */
    synchronized public void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }



    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_popup, null);

        appContext = this;

        webView = (WebView) view.findViewById(R.id.webviewBill);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webContainer = (RelativeLayout) view.findViewById(R.id.rlWebContainerBill);

        // setWebContentsDebuggingEnabled exists from API 19 on. It is turned on only for builds
        // with the debuggable flag.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start shows the dialog and every page finish hides it. A redirect
                // chain that starts several loads just shows the same reused dialog again.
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
                // Returning the default lets the WebView follow links itself. This overload is
                // only called on API 24 and later.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the WebView has no URL, so coming back to the activity keeps the
        // current page instead of reloading the starting URL.
        final String url = getIntent().getStringExtra(EXTRA_URL);
        if (webView.getUrl() == null)
            webView.loadUrl(url);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The container is emptied first, then the WebView is cleared, destroyed and set to null
        // so it is not reused.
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

    @Override
    public void onBackPressed() {
        // With the closeable extra set to true, Back calls SessionManager.goHome in place of the
        // normal back behavior. The flag defaults to false when missing.
        if(getIntent().getBooleanExtra(EXTRA_CLOSEABLE, false)) SessionManager.goHome((Context) this);
        else super.onBackPressed();
    }

    /**
     * Opens the popup with closeable false, so Back behaves normally.
     */
    public static void start(Context context, String url) {
        start(context, url, false);
    }

    /**
     * Writes both extras under the keys defined above and starts the activity from the given
     * context.
     */
    public static void start(Context context, String url, boolean closeable) {
        Intent intent = new Intent(context, PopupActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CLOSEABLE, closeable);
        context.startActivity(intent);
    }
}
