/*
 * Shows the receipt terms. Setup configures a zoomable WebView and requests the terms with three
 * fixed arguments. onSuccess takes one string from a nested object in the response, runs it
 * through six literal replacements, adds a prefix and loads the result as inline page data, while
 * errors go to the base class.
 */
package com.talnolix.mcard.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ai.mcard.NfcStrings;
import com.ai.mcard.StringResources;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.api.protocol.APIReceiptTerm;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;

import org.json.JSONObject;

public class MyReceiptTermActivity extends NetworkAPIActivity
{
	private WebView termWebView = null;

	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState)
	{
		return getLayoutInflater().inflate(R.layout.activity_my_receipt_term, null);
	}

	@Override
	public void onContentViewSet()
	{
		setImageTitle(0);
		setShowClose(true);

		termWebView = (WebView)findViewById(R.id.wv_term);
		termWebView.getSettings().setJavaScriptEnabled(true);
		termWebView.getSettings().setLoadWithOverviewMode(true);
		termWebView.getSettings().setUseWideViewPort(true);
		termWebView.getSettings().setBuiltInZoomControls(true);
		termWebView.getSettings().setSupportZoom(true);
		termWebView.getSettings().setDisplayZoomControls(false);
		termWebView.getSettings().setTextZoom(100);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		termWebView.setWebViewClient(new WebViewClient());

		request(new APIReceiptTerm(networkProcessor, NfcStrings.xorDecode(""), StringResources.decodeXor(""), NfcStrings.xorDecode("")));
	}

	@Override
	public void onSuccess(JSONObject json)
	{
		super.onSuccess(json);

		StringBuilder result = new StringBuilder();
		// Each replace changes every occurrence and runs on the previous one's output, so their
		// order matters when one replacement produces text a later one matches.
		result.append(StringResources.decodeXor("")).append(json.optJSONObject(StringResources.decodeXor("")).optString(NfcStrings.xorDecode("")).replace(StringResources.decodeXor(""), NfcStrings.xorDecode("")).replace(StringResources.decodeXor(""), NfcStrings.xorDecode("")).replace(StringResources.decodeXor(""), NfcStrings.xorDecode("")).replace(StringResources.decodeXor(""), NfcStrings.xorDecode("")).replace(StringResources.decodeXor(""), NfcStrings.xorDecode("")).replace(StringResources.decodeXor(""), NfcStrings.xorDecode("")));
		// The HTML is loaded from the string itself with the given MIME type and encoding, and no
		// network fetch is made.
		termWebView.loadData(result.toString(), NfcStrings.xorDecode(""), StringResources.decodeXor(""));
	}

	@Override
	public void onError(McardResponse e)
	{
	}

	@Override
	public void onError(IProtocol p, MCardException e)
	{
		super.onError(p, e);
	}
}
