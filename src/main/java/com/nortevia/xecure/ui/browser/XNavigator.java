package com.nortevia.xecure.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/** Navigation bar of the browser screen; its home button goes back to the first page loaded. */
public class XNavigator extends LinearLayout {
	private final ImageButton mHome;
	private WebView mWebView;

	public XNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHome = new ImageButton(context);
		mHome.setImageResource(android.R.drawable.ic_menu_revert);
		mHome.setOnClickListener(v -> {
			// setWebView must have been called before the button is pressed.
			WebBackForwardList history = mWebView.copyBackForwardList();
			// Index 0 is the oldest entry; loadUrl adds a new history entry rather than going
			// back.
			if (history.getSize() > 0) mWebView.loadUrl(history.getItemAtIndex(0).getUrl());
		});
		addView(mHome);
	}

	public void setWebView(WebView webView) {
		mWebView = webView;
	}

	public ImageButton getHomeImgBtn() {
		return mHome;
	}
}
