/*
 * Runs one HTTP GET for HttpFetcher.fetchAsync on the AsyncTask thread pool and reports a body
 * string, null or an error text to the FetchCallback. The connection is created through Firebase
 * Performance instrumentation and held in the shared static HttpFetcher.connection, which each
 * attempt overwrites. Any exception while opening, configuring, reading or getting the status ends
 * the task with onError. An authorised 3xx response can make the loop repeat.
 */
package com.ellazo.android.fido.client;

import android.os.Process;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

final class FetchTask implements Runnable {
	private String url;
	private FetchCallback callback;
	FetchTask(String url, FetchCallback callback) {
		this.url = url;
		this.callback = callback;
	}
	@Override
	public final void run() {
		ClientLog.log(HttpFetcher.TAG, "threadPriority : " + Process.getThreadPriority(Process.myTid()));
		boolean redirectFlag = false;
		int redirectCount = 0;
		do {
			try {
				HttpFetcher.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
			} catch (IOException e) {
				e.printStackTrace();
				callback.onError("openConnection(" + e.getMessage() + ")");
				return;
			}

			try {
				HttpFetcher.connection.setRequestMethod("GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
				callback.onError("Connection RequestMethod(" + e.getMessage() + ")");
				return;
			}
			HttpFetcher.connection.setRequestProperty("Cache-Control", "no-cache");
			HttpFetcher.connection.setRequestProperty("Pragma", "no-cache");

			StringBuffer response = new StringBuffer();

			try {
				BufferedInputStream in = new BufferedInputStream(HttpFetcher.connection.getInputStream());
				DataInputStream d = new DataInputStream(in);
				// Each byte 0-255 is appended as the char with that same value. With a known
				// length exactly that many reads are made and -1 results are skipped; with -1
				// (unknown length) the stream is read to its end.
				long contentLength = HttpFetcher.connection.getContentLength();
				if (contentLength == -1) {
					int ret;
					while ((ret = d.read()) != -1) {
						response.append((char) ret);
					}
				} else {
					for (int i = 0; i < contentLength; i++) {
						int ret = d.read();
						if (ret != -1) {
							response.append((char)ret);
						}
					}
				}

				d.close();

			} catch (IOException e) {
				e.printStackTrace();
				callback.onError("BIS/DIS IOException(" + e.getMessage() + ")");
				return;
			}

			int status = 0;
			try {
				status = HttpFetcher.connection.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
				callback.onError("Connection responseCode(" + e.getMessage() + ")");
				return;
			}

			// Statuses 300-303, 305 and 307 count as redirects, while 304 and 306 do not. Without
			// a FIDO-AppID-Redirect-Authorized header containing "true", the body is delivered as
			// a normal success. An authorised redirect is repeated only if Location is present,
			// lacks "http", and fewer than 5 repeats have been made; otherwise it reports
			// onSuccess(null).
			if (status >= 300 && status <= 307 && status != 306 && status != 304) {

				ClientLog.log(HttpFetcher.TAG, "redirection..");
				String redirect = HttpFetcher.connection.getHeaderField("FIDO-AppID-Redirect-Authorized");
				if (redirect != null && redirect.contains("true")) {
					ClientLog.log(HttpFetcher.TAG, "redirects is " + redirectCount);
					String location = HttpFetcher.connection.getHeaderField("Location");
					if (location != null && !location.contains("http") && redirectCount < 5) {
						ClientLog.log(HttpFetcher.TAG, "redirectflag is true..");
						redirectFlag = true;
						redirectCount++;
						// continue goes straight to the loop test, which sees redirectFlag true
						// and starts another attempt with the same url field, skipping onSuccess.
						continue;
					} else {
						ClientLog.log(HttpFetcher.TAG, "location.contains(\"http\") case..");
						callback.onSuccess(null);
						return;
					}
				} else {
					redirectFlag = false;
				}
			} else {
				redirectFlag = false;
			}
			ClientLog.log(HttpFetcher.TAG, "redirectflag is " + redirectFlag);
			String result = response.toString();
			callback.onSuccess(result);
			redirectCount = 0;
		} while (redirectFlag);
	}
}
