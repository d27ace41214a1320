/*
 * Hosts a WebView that opens only after a network round trip. On creation it sends the stored
 * customer number through APIEncCustNo. onSuccess then takes the encoded value from the response,
 * URL-encodes it onto GREEN_WEB_URL and loads the page. Page JavaScript alert and confirm calls
 * are shown as HDialog notices, and the WebViewClient decides for each navigation whether to hand
 * the URL to an Intent or load it in place.
 */
package com.talnolix.mcard.parking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ai.mcard.NfcStrings;
import com.ai.mcard.ReflectionUtils;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.api.protocol.APIEncCustNo;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ParkingValetWebActivity extends NetworkAPIActivity {

    /**
     * Set to this in createContentView. The dialog callbacks use it to show notices.
     */
    private Context context;

    public WebView webView;

    /**
     * Substring that shouldOverrideUrlLoading checks. A URL containing it leaves the WebView as an
     * Intent, and any other URL loads in place.
     */
    private String urlMarker = com.google.zxing.client.android.Intents.decodeString("");

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_valet_register_web, null);
        context = this;

        setShowClose(true);
        setShowNavigation(false, true, false);

        webView = (WebView) view.findViewById(R.id.web);

        WebSettings ws = webView.getSettings();
        // JavaScript must be on for the page to run, and with it the alert and confirm hooks
        // below. DOM storage is enabled for pages that use localStorage.
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The script stays blocked until result.confirm() runs, so the dialog button both
                // closes the notice and releases the page. Returning true tells the WebView the
                // alert was handled here, so it shows no default dialog.
                HDialog.showNotice(context, message, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                        result.confirm();
                    }
                });

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                // The button confirms the JavaScript confirm(). Closing the dialog in any other
                // way runs the dismiss listener, which cancels it, so the blocked script gets an
                // answer either way.
                HDialog.showNotice(context, NfcStrings.xorDecode(""), SimpleItem.decodeString(""), message, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                        result.confirm();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dlg) {
                        dlg.dismiss();
                        result.cancel();
                    }
                });

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This method always returns true, so the WebView never navigates on its own.
                // Every link either becomes an Intent with the URL as its data or is loaded
                // explicitly by the else branch.
                if (url.contains(urlMarker)) {
                    Intent intent = new Intent(ReflectionUtils.xorDecode(""), Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });

        // The page is not loaded here. The WebView stays blank until the APIEncCustNo request
        // succeeds and onSuccess builds the URL.
        String custNo = Preference.getCustNo(context);

        request(new APIEncCustNo(networkProcessor, custNo));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends one GA log entry, using GREEN_WEB_URL as the name.
        isTrackedClass(Environment.GREEN_WEB_URL);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSuccess(JSONObject object) {
        super.onSuccess(object);

        // optString returns an empty string instead of throwing when the key is absent, so a
        // response without the field still produces a URL, just with an empty value.
        String enc_cn = object.optString(com.google.zxing.client.android.Contents.decodeString(""));

        try {
            // URLEncoder makes the encrypted value safe inside a query string. For example, a
            // space becomes "+" and "/" becomes "%2F". The encoded value is appended to a fixed
            // prefix.
            String encodeUrl = com.google.zxing.client.android.Intents.decodeString("").concat(URLEncoder.encode(enc_cn , com.google.zxing.client.android.Contents.decodeString("")));
            // The final URL is GREEN_WEB_URL, then a fixed separator, then the prefix and the
            // encoded value from the line above.
            String url = new StringBuilder().insert(0, Environment.GREEN_WEB_URL).append(com.google.zxing.client.android.Intents.decodeString("")).append(encodeUrl).toString();

            // If the charset name is rejected, the exception is caught with no action and the
            // WebView keeps its blank page.
            webView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {

        }
    }

    @Override
    public void onError(IAPIProtocol req, MCardException err) {
        // On a request failure only the automatically shown progress dialog is hidden. No page is
        // loaded, so the screen stays empty.
        if (isShowAutoProgressDialog) {
            hideProgressDialog();
        }
    }

    @Override
    public void onError(McardResponse response) {

    }

    /**
     * Sends the pay_Green string resource and the given name to GAManager.sendDataLogin, with the
     * last two arguments empty.
     */
    private void isTrackedClass(String name){
        // GA 로그 전송
        GAManager.getInstance(this.getApplicationContext()).sendDataLogin (getResources().getString(R.string.pay_Green),name,"","");
    }
}
