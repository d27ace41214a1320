/*
 * Reports the device's connectivity and sends raw-text HTTP POST requests. getNetworkType maps the
 * active network to this class's own type codes, and isNetworkAvailable and getNetworkTypeName
 * build on that mapping. postRequest carries WebView cookies for the URL and returns the response
 * body as text.
 */
package com.ai.mcard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper2 {

    /**
     * App-defined codes returned by getNetworkType, not ConnectivityManager's type values.
     */
    public static int TYPE_WIFI = 1;
public static int TYPE_MOBILE = 2;
public static int TYPE_NONE = 0;

/**
 * A missing ConnectivityManager surfaces as a NullPointerException and gives false, as does having
 * no active network.
 */
public static boolean isOnline(Context context) {
        try {
        ConnectivityManager conMgr = context.getSystemService(ConnectivityManager.class);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI
        ? true
        : (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) ? true : true;
        }
        } catch (NullPointerException e) {
        return false;
        }
        return false;
        }

public static int getNetworkType(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Any active network other than wifi or mobile is reported as none, so isNetworkAvailable
        // returns false for it.
        if (networkInfo != null) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return TYPE_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        return TYPE_MOBILE;
        }
        }
        return TYPE_NONE;
        }
public static String getNetworkTypeName(Context context) {
        int nType = getNetworkType(context);
        if (NetworkHelper2.TYPE_WIFI == nType) {
        return ProgressDialogHelper.decode("");
        } else if (NetworkHelper2.TYPE_MOBILE == nType) {
        return BarcodeEncoder.decodeString("");
        } else if (NetworkHelper2.TYPE_NONE == nType) {
        return ProgressDialogHelper.decode("");
        } else {
        return null;
        }
        }
public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetworkHelper2.TYPE_NONE;
        }
//------------------------------------------------POST
    // (raw text)------------------------------------------------//

    public static String postRequest(String url, String postData) {
        StringBuilder builder = new StringBuilder();
        try {
            // The connection is wrapped for Firebase Performance monitoring.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url)
                    .openConnection());

            if (conn != null) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies come from the WebView cookie store, so a request shares the session of
                // pages loaded for the same URL.
                String theCookies = cookieManager.getCookie(url);
                if (theCookies != null) {
                    conn.setRequestProperty(BarcodeEncoder.decodeString(""), theCookies);
                }
                // Only the connect timeout is set, at 10 seconds.
                conn.setConnectTimeout(10000);
                conn.setRequestMethod(ProgressDialogHelper.decode(""));
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Send request
                OutputStream os = conn.getOutputStream();
                // The body is encoded with a decoded charset name.
                os.write(postData.getBytes(BarcodeEncoder.decodeString("")));
                os.flush();
                os.close();

                // Get the response
                if (conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), ProgressDialogHelper.decode("")));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        // A decoded separator is appended after every line, because readLine
                        // strips line endings.
                        builder.append(line).append(BarcodeEncoder.decodeString(""));
                    }

                    rd.close();

                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            Log.e(ProgressDialogHelper.decode(""), BarcodeEncoder.decodeString(""), e);
            e.printStackTrace();
            // Any exception, including a timeout or a malformed URL, returns this decoded fallback
            // instead of throwing.
            return ProgressDialogHelper.decode("");
        }
        return builder.toString();
    }

}
