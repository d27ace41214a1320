/*
 * Sends an HTTP POST on a background thread and passes the response text to a StringPairListener
 * on the main thread. execute takes three strings in order: URL, body and callback tag.
 * doInBackground calls the static postRequest, which adds any WebView cookie for the URL, writes
 * the body, and reads the reply line by line when the status is 200. callback must be set on the
 * public field before execute, because onPostExecute calls it without a check.
 */
package com.ai.mcard;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostTask3 extends AsyncTask<String, Integer, String> {

    /**
     * Static, so the context of the most recently built task is the one every postRequest uses.
     */
    public static Context appContext;
    public String result;
    public String url;
    public String body;
    public String callbackTag;
    public StringPairListener callback;

    public HttpPostTask3(Context context) {
        url = "";
        result = "";
        body = "";
        callbackTag = "";
        callback = null;
        appContext = context;
    }

    @Override
    public String doInBackground(String... astring) {

        // Fewer than three arguments throw ArrayIndexOutOfBoundsException on the background
        // thread.
        url = astring[0];
        body = astring[1];
        callbackTag = astring[2];

        result = postRequest(url, body);
        return result;
    }

    @Override
    public void onPostExecute(String s) {

        // s is never null, because postRequest returns a string on every path.
        callback.onResult(s, callbackTag);
        if(s.equalsIgnoreCase(ProgressDialogHelper.decode("")))
        {

        }
    }

    @Override
    public void onPreExecute() {
    }

    public static String postRequest(String urlString, String body) {

        StringBuilder retValue = new StringBuilder();
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(urlString);

            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            if (urlConnection != null) {

                CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(appContext);
                CookieManager cookieManager= CookieManager.getInstance();
                // The cookie the WebView holds for this URL is sent as a request header, so the
                // POST joins the same web session.
                String cookie= cookieManager.getCookie(urlString);

                if (cookie != null){
                    urlConnection.setRequestProperty(BaseItem.decodeString(""), cookie);
                }

                // Only the connect timeout is set, to 3000 ms; reading uses the connection's
                // default.
                urlConnection.setConnectTimeout(3000);

                urlConnection.setRequestMethod(ProgressDialogHelper.decode(""));
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(body.getBytes(BaseItem.decodeString("")));
                outputStream.flush();
                outputStream.close();

                int statusCode = urlConnection.getResponseCode();

                // Any status other than 200 returns an empty string, the same as a reply with no
                // body.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), ProgressDialogHelper.decode("")));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine strips line terminators, so a separator is appended after each
                        // line.
                        retValue.append(line + BaseItem.decodeString(""));
                    }

                    bufferedReader.close();
                    urlConnection.disconnect();
                }
            }
        } catch (Exception ex) {
            // Any exception, timeouts included, is logged and turned into a decoded fallback
            // string instead of being thrown.
            Log.e(ProgressDialogHelper.decode(""), BaseItem.decodeString(""), ex);
            ex.printStackTrace();
            return ProgressDialogHelper.decode("");
        }

        return retValue.toString();
    }
}
