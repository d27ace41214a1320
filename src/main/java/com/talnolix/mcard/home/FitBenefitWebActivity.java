/*
 * Opens a web benefit page for the signed-in member. createContentView configures the web view and
 * sends APIEncCustNo with the customer number from Preference. Only when onSuccess receives the
 * response is the page URL built from Environment.FIT_BENEFIT_URL plus the URL-encoded value from
 * the response, and then loaded. MyWebViewClient keeps most navigation inside the web view, and
 * the back key walks the web history before leaving the screen.
 */
package com.talnolix.mcard.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ai.mcard.StringResources;
import com.ai.mcard.ActionStrings;
import com.ai.mcard.ExtraKeyStrings;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.api.protocol.APIEncCustNo;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FitBenefitWebActivity extends NetworkAPIActivity{
	public WebView webView;
	private Context hostContext;

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {

		View contentView = this.getLayoutInflater().inflate(R.layout.activity_fit_benefit_web, null);

		hostContext = FitBenefitWebActivity.this;

		//------------------------------------------------
		// Title Bar 설정.
		//------------------------------------------------
		this.setShowClose(true);
		this.setShowNavigation(false, true, false);
		//------------------------------------------------

		webView = (WebView) contentView.findViewById(R.id.web);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient()); 

		//webSetting
		WebSettings webSetting = webView.getSettings();

		//javascript사용가능 
		webSetting.setJavaScriptEnabled(true); 

		//DOM 활성화 
		webSetting.setDomStorageEnabled(true);
		
		//멀티윈도우 사용 
		webSetting.setSupportMultipleWindows(true);

		//javascript가 window.open()을 사용할 수 있도록 설정 
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		// 사용자 인터페이스 설정 
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportZoom(false);

		// setWebContentsDebuggingEnabled exists from API 19 on, and it is turned on only for
		// builds flagged as debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		String memberNo = Preference.getCustNo(this);
		request(new APIEncCustNo(networkProcessor, memberNo));

		return contentView;
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * The one URL, compared without regard to case, that is sent out of the web view to
		 * another activity through an Intent.
		 */
		public String clubMainUrl = ExtraKeyStrings.decode("");

		/**
		 * Returning true for every URL means the WebView never loads a page on its own: the
		 * matched URL opens elsewhere, and all others are loaded explicitly in the same view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.equalsIgnoreCase(clubMainUrl)) { 
				Intent intent = new Intent(StringResources.decodeXor(""), Uri.parse(clubMainUrl)); 
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}

			return true; 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so each return to this screen logs one more analytics screen view.
		isTrackedClass(Environment.FIT_BENEFIT_URL);
	}

	@Override
	public void onContentViewSet() {
		super.onContentViewSet();
		this.setShowTitle(false);
	} 

	@Override
	public void onBackPressed() {
		super.onBackPressed();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to the previous web page; the normal activity handling runs only when
		// there is no web history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { 
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onError(McardResponse error) {
	}		

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		
		// If the response lacks the key, optString returns an empty string, which is still encoded
		// and appended to the URL.
		String encCustNo = response.optString(GAManager.decodeString(""));
		try {
			// If the charset is rejected, the exception is swallowed and no page is loaded, so the
			// web view stays blank.
			String custNoQuery = ActionStrings.decode("").concat(URLEncoder.encode(encCustNo, GAManager.decodeString("")));
			webView.loadUrl(Environment.FIT_BENEFIT_URL + ActionStrings.decode("") + custNoQuery);
		} catch (UnsupportedEncodingException e1) {}
	}
	
	
	 /**
     * Google Analytics 로그수집
     */
	private void isTrackedClass(String screenName){
		GAManager.getInstance(getApplicationContext()).sendDataLogin(
				getResources().getString(R.string.pay_FIT), 
				screenName, "", "");
		
	}
	}
