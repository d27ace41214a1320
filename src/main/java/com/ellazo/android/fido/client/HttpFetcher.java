package com.ellazo.android.fido.client;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

// 실제 http request하는 클래스
// URL connect하고 결과를 콜백에 보냄
public class HttpFetcher {
	/**
	 * Shared by all fetches. Concurrent fetches overwrite each other's connection.
	 */
	static HttpURLConnection connection;
	final static String TAG = "f";
	/**
	 * Runs the GET on AsyncTask's serial executor and reports through callback from that
	 * background thread.
	 */
	public static void fetchAsync(String url, FetchCallback callback) {
		Runnable run = new FetchTask(url, callback);
		AsyncTask.execute(run);
	}
}
