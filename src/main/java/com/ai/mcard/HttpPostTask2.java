/*
 * Background task that posts a string body to a URL and hands the response text plus a caller tag
 * to a StringPairListener on the UI thread. execute takes three strings in order, URL, body and
 * tag; doInBackground stores them and calls the static post helper. post shares cookies with the
 * WebView cookie store, sending any stored cookie for the URL and saving each cookie header from
 * the reply, and returns the joined lines on HTTP 200 or an empty string for other codes.
 */
package com.ai.mcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talnolix.mcard.GA.WebAppInterface;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * HTTP POST 요청 처리 AsyncTask
 */
public class HttpPostTask2 extends AsyncTask<String, Integer, String> {
	public String url = "";
	public String result = "";
	public String body = "";
	public String tag = "";
	public StringPairListener callback = null;
	public ProgressDialog progressDialog;
	/**
	 * Static, so every new task overwrites it and the static post method uses the context of the
	 * most recently constructed task.
	 */
	public static Context appContext;
	public boolean showProgress = true;

	public HttpPostTask2(Context context) {
		appContext = context;
	}

	public HttpPostTask2(Context context, boolean showProgress) {
		appContext = context;
		this.showProgress = showProgress;
	}

	@Override
	public void onPreExecute() {
		// 네트워크 연결 확인
		NetworkHelper2.isOnline(appContext);
	}

	@Override
	public String doInBackground(String... arg0) {
		// Needs at least three arguments; fewer throw ArrayIndexOutOfBoundsException.
		url = arg0[0];
		body = arg0[1];
		tag = arg0[2];
		result = post(url, body);
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		// Nothing in this class creates the dialog, so it is null unless a caller assigns it
		// before execution.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		result.equalsIgnoreCase(WebAppInterface.decodeString(""));
		// The callback must be assigned before execute; the tag lets a single listener tell
		// several requests apart.
		callback.onResult(result, tag);
	}

	public static String post(String url, String body) {
		StringBuilder output = new StringBuilder();
		try {
			// connect
			HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
			if (con != null) {
				// cookie set
				CookieSyncManager.createInstance(appContext);
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(con.getURL().toString());

				if(cookie != null) {
					con.setRequestProperty(ServerRequest.decryptString(""), cookie);
				}
				// set properties
				con.setConnectTimeout(3000);
				con.setRequestMethod(WebAppInterface.decodeString(""));
				con.setDoInput(true);
				con.setDoOutput(true);

				// set body
				OutputStream os = con.getOutputStream();
				// Obtaining the output stream already opens the connection and sends the request,
				// so the later connect call has no further effect.
				os.write(body.getBytes(ServerRequest.decryptString("")));
				os.flush();
				os.close();

				con.connect();

				// store cookie
				List<String> cookies = con.getHeaderFields().get(WebAppInterface.decodeString(""));
				if (cookies != null) {
					for(String c: cookies){
						cookieManager.setCookie(con.getURL().toString(), c);
					}
				}
				// read response
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), ServerRequest.decryptString("")));
					String line;
					while ((line = reader.readLine()) != null) {
						// readLine drops line terminators, so a fixed suffix is appended after
						// each line.
						output.append(line + WebAppInterface.decodeString(""));
					}
					reader.close();
					con.disconnect();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL or an I/O error, is logged and yields a fixed
			// fallback string instead of partial output.
			Log.e(ServerRequest.decryptString(""), WebAppInterface.decodeString(""), e);
			e.printStackTrace();
			return ServerRequest.decryptString("");
		}
		return output.toString();
	}
}
