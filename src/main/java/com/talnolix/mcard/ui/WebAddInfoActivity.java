package com.talnolix.mcard.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page of additional information (notice, FAQ answer, terms) under the navigation bar,
 * titled with the given text or title image.
 */
public class WebAddInfoActivity extends BaseActivity {
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TITLE_IMAGE = "titleImage";

	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState) {
		// Missing extras become an empty bundle, so every lookup below returns its default instead
		// of throwing.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		setShowBack(true);
		setShowMenu(false);
		String title = extras.getString(EXTRA_TITLE);
		if (title != null) {
			setShowTextTitle(true);
			setTextTitle(title);
		}
		// 0 is passed on when no title image was given.
		setImageTitle(extras.getInt(EXTRA_TITLE_IMAGE, 0));

		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this view rather than handing it to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		String url = extras.getString(EXTRA_URL);
		// With no URL the page stays blank. Surrounding whitespace is trimmed before loading.
		if (url != null) webView.loadUrl(url.trim());
		return webView;
	}
}
