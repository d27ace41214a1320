/*
 * Shows the card application form in a WebView and watches for the URL that signals completion.
 * createContentView picks a base URL, turns five optional intent extras into a URL-encoded query
 * string, configures the WebView, and loads the base URL followed by that string. JavaScript
 * alerts and confirms are routed to the app's HDialog notices, and back navigation first steps
 * through web history. When a page URL contains the completion marker, the application number is
 * cut out of it and saveAndGoHome stores it, updates the app state, clears the session and returns
 * home.
 */
package com.talnolix.mcard.newjoin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ai.mcard.PointMapper;
import com.ai.mcard.SessionManager;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.blur.Blur;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CardApplyWebActivity extends NetworkBaseActivity  {

    public final String lookupKeyOne = Blur.decode("");
    public final String lookupKeyTwo = GAManager.decodeString("");
    private String baseUrl = "";

    public WebView webView;
    /**
     * Set only in onPageStarted from the completion URL, then read by saveAndGoHome.
     */
    public String applNo = "";

    /**
     * Each extra defaults to empty so the encoding below has a value even when the intent lacks
     * that key.
     */
    public String extraSecond = "";
    public String extraThird = "";
    public String extraFourth = "";
    public String extraFirst = "";
    public String extraFifth = "";

    private Context context;
    private final String  lookupKeyThree = Blur.decode("");

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {

        // The static session flag decides which of two decoded base URLs the form is loaded from.
        if(SessionManager.useLegacyBaseUrl){
            baseUrl = GAManager.decodeString("");
        } else {
            baseUrl = Blur.decode("");
        }

        // Inflated with a null parent; the base activity receives the returned view.
        View view = getLayoutInflater().inflate(R.layout.activity_card_apply_web, null);
        context = this;

        // 닫기버튼 표시
        setShowClose(true);

        // 이전 버튼 안보임
        setShowNavigation(false, true, false);

        // Each extra is copied only when the intent has that key; otherwise the empty default
        // remains.
        if (getIntent().hasExtra(GAManager.decodeString(""))) {
            extraFifth = getIntent().getExtras().getString(Blur.decode(""));
        }

        if (getIntent().hasExtra(GAManager.decodeString(""))) {
            extraThird = getIntent().getExtras().getString(Blur.decode(""));
        }

        if (getIntent().hasExtra(GAManager.decodeString(""))) {
            extraFourth = getIntent().getExtras().getString(Blur.decode(""));
        }

        if (getIntent().hasExtra(GAManager.decodeString(""))) {
            extraFirst = getIntent().getExtras().getString(Blur.decode(""));
        }

        if (getIntent().hasExtra(GAManager.decodeString(""))) {
            extraSecond = getIntent().getExtras().getString(Blur.decode(""));
        }

        String params = "";

        try {
            // Joins decoded separators with each value URL-encoded, so spaces or ampersands inside
            // an extra can't break the query. The fifth slot encodes a decoded constant instead of
            // an extra, and extraFifth comes last.
            params = new StringBuilder().insert(0, GAManager.decodeString("")).append(URLEncoder.encode(extraFirst, Blur.decode(""))).append(GAManager.decodeString("")).append(URLEncoder.encode(extraSecond, Blur.decode(""))).append(GAManager.decodeString("")).append(URLEncoder.encode(extraThird, Blur.decode(""))).append(GAManager.decodeString("")).append(URLEncoder.encode(extraFourth, Blur.decode(""))).append(GAManager.decodeString("")).append(URLEncoder.encode(Blur.decode(""), GAManager.decodeString(""))).append(Blur.decode("")).append(URLEncoder.encode(extraFifth, GAManager.decodeString("")))
                    .toString();

        } catch (UnsupportedEncodingException | NullPointerException e ) {
            // If this throws, params keeps its empty value and the page loads with no parameters.
            e.printStackTrace();
        }

        // web view
        webView = (WebView) view.findViewById(R.id.web);
        /*webView 설정*/
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript and DOM storage are enabled for the page's scripts, and scripts may also open
        // windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        /*UserAgent 재설정*/
        String userAgent = webSettings.getUserAgentString();
        // The existing user agent is kept and a decoded suffix is appended to it.
        webSettings.setUserAgentString(new StringBuilder().insert(0, userAgent).append(Blur.decode("")).toString());

        /*Interface 설정*/
        webView.addJavascriptInterface(new WebAppInterface(this),
                GAManager.decodeString(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the web contents is turned on only in debuggable builds, as read
            // from the application flags.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means the app shows the dialog itself, so result.confirm must be
                // called or the page stays blocked waiting for it.
                HDialog.showNotice(context, message, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.confirm();
                    }
                });

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                HDialog.showNotice(context, message, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Button index 0 confirms and index 1 cancels; any other index leaves the
                        // result unresolved.
                        if (which == 0) {
                            result.confirm();
                        }
                        if (which == 1) {
                            result.cancel();
                        }
                    }
                });

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegates to the default, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Checked when the page starts rather than when it finishes, so the completion
                // page is hidden before it renders. The decoded regex is removed from the URL, and
                // whatever remains is taken as the application number.
                if (url.contains(PointMapper.decodeXorString(""))){
                    webView.setVisibility(View.GONE);
                    applNo = url.replaceAll(BarcodeEncoder.decodeString(""),
                            "");
                    saveAndGoHome();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        /*URL Load된다.*/
        webView.loadUrl(new StringBuilder().insert(0, baseUrl).append(Blur.decode("")).append(params).toString());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onContentViewSet() {
        // title image set
        setImageTitle(R.drawable.title_18);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void goBack() {
        // Two buttons, cancel at index 0 and OK at index 1. Only OK finishes the activity, and the
        // dialog is dismissed either way.
        HDialog.show(this, getResources().getString(R.string.dialog_title_notice), getResources().getString(R.string.dialog_webview_verify_exit), 2,
                new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_ok)}, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 1) {
                            finish();
                        }
                        dialog.dismiss();
                    }
                }, null);
    }

    public void isTrackedClass(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history while there is any; only on the first page does the
        // normal back behaviour run.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The application number and app state are written, and HomeActivity's static pending step is
     * set to 2, all before the session is cleared and navigation goes home.
     */
    public void saveAndGoHome() {
        // 작성 완료된 applNo 저장
        Preference.setApplNo(networkProcessor.getContext(), applNo);

        // appState 변경
        Preference.setAppState(context, GAManager.decodeString(""));


        HomeActivity.pendingStepStatic = 2;

        SessionManager.clearSession(context);
        SessionManager.goHome(context);
    }
}
