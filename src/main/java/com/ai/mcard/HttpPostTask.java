/*
 * Posts a text body to a URL on a background thread and returns the response text to a
 * StringPairListener on the main thread together with a caller-chosen tag. execute takes the URL,
 * the body and an optional tag. postRequest copies cookies stored for the URL into the request and
 * saves any cookies the server sends back, so calls share a session. It returns an empty string
 * for any status other than 200 and a fixed string when an exception is thrown.
 */
package com.ai.mcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talnolix.mcard.GA.GAManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.client.android.Intents;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpPostTask extends AsyncTask<String, Integer, String> {

    /**
     * Static, so every construction overwrites it for all tasks; the static postRequest reads it
     * when it sets up the cookie store.
     */
    public static Context context;
    public ProgressDialog progressDialog;
    public String url = "";  //url
    public String result = "";
    public String postData = "";  //전문
    public String tag = "";       //콜백에 되돌릴값
    public StringPairListener callback = null;
    public boolean showProgress = true;

    //constructor
    public HttpPostTask(Context con) {
        context = con;
    }

    public HttpPostTask(Context con, boolean showProgress) {
        context = con;
        this.showProgress = showProgress;
    }

    @Override
    public void onPreExecute() {

        // Returning early here only skips the dialog step; doInBackground still runs afterwards.
        if (!NetworkHelper2.isNetworkAvailable(context)) {
            return;
        }

        if (showProgress) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    @Override
    public String doInBackground(String... args) {
        url = args[0];
        postData = args[1];

        // Without a third argument the tag is reset to empty, so the callback always gets a
        // non-null tag.
        if (args.length > 2) {
            tag = args[2]; //콜백에 되돌릴값
        } else {
            tag = "";
        }

        result = postRequest(url, postData);
        return result;
    }


    @Override
    public void onPostExecute(String str) {
        if (progressDialog != null)
            progressDialog.dismiss();

        str.equalsIgnoreCase(GAManager.decode(""));

        // callback starts as null and must be assigned before execute, or this call throws.
        callback.onResult(str, tag);
    }
    public static String postRequest(String strUrl, String postData) {
        StringBuilder out = new StringBuilder();

        try {
            URL url = new URL(strUrl);
            // The connection is wrapped for performance monitoring and still used as an
            // HttpURLConnection.
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            if (urlConnection != null) {
                // The sync manager is created before the cookie store is used, which older Android
                // versions require.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie_list = cookieManager.getCookie(urlConnection.getURL().toString());
                if (cookie_list != null) {
                    urlConnection.setRequestProperty(Intents.decodeString(""), cookie_list);
                }

                // Only the connect phase is limited to 3000 ms.
                urlConnection.setConnectTimeout(3000);				//set timeout to 3 seconds
                urlConnection.setRequestMethod(GAManager.decode(""));
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Opening the output stream already connects, so the connect() call below adds
                // nothing new.
                OutputStream os = urlConnection.getOutputStream();
                os.write(postData.getBytes(Intents.decodeString("")));
                os.flush();
                os.close();

                urlConnection.connect();

                Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                //응답 Cookie 저장
                List<String> cookies = headerFields.get(GAManager.decode(""));
                // Response cookies are stored under the request URL, so the next postRequest to it
                // sends them back.
                if (cookies != null) {

                    for (String cookie : cookies) {
                        cookieManager.setCookie(urlConnection.getURL().toString(), cookie);
                    }
                }


                int httpResult = urlConnection.getResponseCode();
                // A non-200 status skips the body and returns an empty string.
                if (httpResult == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Intents.decodeString("")));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        out.append(line + GAManager.decode(""));
                    }
                    br.close();

                    urlConnection.disconnect();
                }
            }

        } catch (Exception e) {
            Log.e(Intents.decodeString(""), GAManager.decode(""), e);
            e.printStackTrace();
            // Any failure, such as a bad URL, timeout or I/O error, drops partial output and
            // returns this fixed string.
            return Intents.decodeString("");
        }


        return out.toString();
    }
}
