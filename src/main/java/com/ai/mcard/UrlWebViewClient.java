/*
 * Controls link handling and the progress dialog for the WebView of an EventDetailFragment.
 * shouldOverrideUrlLoading lets the WebView load the notification's own destination URL and
 * catches every other link. A matching prefix shares text built from the URL and the customer
 * number, and other links are handed to an external app through an intent. Page start shows the
 * fragment's progress dialog, and page finish posts an EvaluateScriptTask to the WebView and hides
 * it.
 */
package com.ai.mcard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;

public class UrlWebViewClient extends WebViewClient {

    public final EventDetailFragment activity;
    public final WebView webview;

    public UrlWebViewClient(EventDetailFragment couponActivity, WebView webView) {
        super();
        activity = couponActivity;
        webview = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String s) {


        // With a null notification there is no pass-through, so every URL is caught.
        if(activity.notification != null){

                // The comparison ignores case; only on a match does the default handling let the
                // WebView load the page.
                if(s.equalsIgnoreCase(activity.notification.getDesURL())){

                    return super.shouldOverrideUrlLoading(view, s);
                }

        }


            if (s.startsWith(MapKeyStrings.decode(""))) {

                // The share text is the second part of the split followed by the customer number;
                // a URL without the separator makes subStr[1] throw.
                String subStr[] = s.split(TextUtil.xorDecode(""));
                String resultString = "";
                resultString = subStr[1];
                resultString += Preference.getCustNo(activity.getContext());

                activity.shareText(resultString);
            }else if(s.startsWith(MapKeyStrings.decode(""))) {
                Intent i = new Intent(activity.getContext(), CouponBoxNewActivity.class);
                activity.startActivity(i);
            }else{
            // The intent action is a decoded string, and the URL becomes the intent data.
            Intent intent = new Intent(TextUtil.xorDecode(""), Uri.parse(s));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app opens this link; the page stays
            }
        }
        // Returning true stops the WebView from loading the URL itself in each caught case.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String s, Bitmap bitmap) {
        super.onPageStarted(view, s, bitmap);
        activity.showProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String s) {
        // Posting queues the script task to run after this callback returns; the StringBuilder
        // starts with a decoded script string.
        webview.post(new EvaluateScriptTask(this, new StringBuilder(MapKeyStrings.decode(""))));
        super.onPageFinished(view, s);
        activity.hideProgressDialog();
    }
}
