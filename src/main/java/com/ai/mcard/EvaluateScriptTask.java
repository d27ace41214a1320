/*
 * Runnable that evaluates the builder's script text in the client's WebView; the null callback
 * discards the result.
 */
package com.ai.mcard;

public class EvaluateScriptTask implements Runnable {
	public final UrlWebViewClient webViewClient;
	public final StringBuilder mJScript;

	public EvaluateScriptTask(UrlWebViewClient wvc, StringBuilder sb) {
		webViewClient = wvc;
		mJScript = sb;
	}

	@Override
	public void run() {
		webViewClient.webview.evaluateJavascript(mJScript.toString(), null);
	}
}
