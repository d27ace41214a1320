/*
 * Hosts a full-screen web page behind a close-only title bar with an image title.
 * createContentView inflates the view, enables JavaScript and DOM storage, and loads the page only
 * when AppConfig.isDebug is false, so debug builds show an empty web view.
 */
package com.talnolix.mcard.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ai.mcard.AppConfig;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;

public class ClubYPWebActivity extends NetworkAPIActivity {
	public WebView webView;
	private Context hostContext;

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {

		View contentView = this.getLayoutInflater().inflate(R.layout.activity_clubyp_web, null);

		hostContext = ClubYPWebActivity.this;

		//  타이틀바 -----------------------
		this.setShowClose(true);
		this.setShowNavigation(false, true, false);
		//  타이틀바 -----------------------

		webView = (WebView) contentView.findViewById(R.id.web);

		//webSetting
		WebSettings webSetting = webView.getSettings();

		// DOM storage and JavaScript are switched on before loadUrl, so the first page load
		// already has them.
		webSetting.setDomStorageEnabled(true); 
		
		webSetting.setJavaScriptEnabled(true);

		if (!AppConfig.isDebug) {
			webView.loadUrl(WebAppInterface.decodeString(""));
		}

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onContentViewSet() {
		super.onContentViewSet();
		this.setImageTitle(R.drawable.title_33);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();	
	}

	/**
	 * A network error leaves the screen as it is.
	 */
	@Override
	public void onError(McardResponse error) {
	}
}
