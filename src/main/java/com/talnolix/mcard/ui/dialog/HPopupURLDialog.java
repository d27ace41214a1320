/*
 * Shows a popup whose body is a web page: the PopupData description is trimmed and loaded as a URL
 * into a WebView sized from the screen, under an optional title. Links tapped in that page are
 * handed to other apps through an intent instead of loading in place. The close button, the
 * view-type checkbox and its label behave as in HPopupDialog, and the same
 * OnChangePopupStateListener gets the data and checkbox state on close for nonzero view types.
 */
package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.mcard.NfcStrings;
import com.ai.mcard.ImageSaver;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.PopupData;
import com.google.zxing.client.android.Intents;

public class HPopupURLDialog extends Dialog implements View.OnClickListener {


	public HPopupURLDialog(Context context, PopupData data) {
		super(context, R.style.Dialog);

		this.popupData = data;
		this.context = context;
	}

	public PopupData popupData;
	public Context context;

	public TextView tvViewType;
	public CheckBox cbViewType;

	public HPopupDialog.OnChangePopupStateListener listener;

	public void setOnChangePopupStateListener(HPopupDialog.OnChangePopupStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_popup_url);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		String title = popupData.getTitle();
		if (title != null && title.trim().length() > 0) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		// Popup takes 90% of the screen width; the web view height is capped at 70% of the screen height
		View llContainer = findViewById(R.id.llContainer);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Example: a 1080-pixel-wide screen gives a 972-pixel container, whose height wraps its
		// content.
		int width = (int) (metrics.widthPixels * 0.9);
		int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		llContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

		View llWebviewContainer = findViewById(R.id.llWebviewContainer);
		int widthWV = width;
		// Target height is 1.4 times the width, capped at 70% of screen height: 972 × 1.4 gives
		// 1360, but on a 1920-pixel-tall screen the cap of 1344 wins.
		int heightWV = (int) (widthWV * 1.4f);
		if (heightWV > metrics.heightPixels * 0.7) {
			heightWV = (int) (metrics.heightPixels * 0.7);
		}
		llWebviewContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(widthWV, heightWV));

		WebView wvDesc = (WebView) findViewById(R.id.wvDesc);
		// Lets the page start zoomed out so its content fits the view width.
		wvDesc.getSettings().setLoadWithOverviewMode(true);
		// The description is used as the URL; a null description would throw a
		// NullPointerException here.
		wvDesc.loadUrl(popupData.getDesc().trim());
		wvDesc.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each navigation from the page becomes an intent whose action comes from
				// ImageSaver.decodeString, carrying the target URL as data.
				Intent intent = new Intent(ImageSaver.decodeString(""), Uri.parse(url));
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no installed app opens this link; the page stays
				}
                // Returning true stops the WebView from loading the URL itself, whether or not an
                // app was started.
                return true;
            }
		});
		

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);


		cbViewType = (CheckBox) findViewById(R.id.cbViewType);
		tvViewType = (TextView) findViewById(R.id.tvViewType);
		tvViewType.setOnClickListener(this);
		int viewType = popupData.getViewType();
		if (viewType == 1) {
			tvViewType.setText(NfcStrings.xorDecode("") + context.getResources().getString(R.string.popup_type_once));
		} else if (viewType == 2) {
			tvViewType.setText(Intents.decodeString("") + context.getResources().getString(R.string.popup_type_1_day));
		} else if (viewType == 3) {
			tvViewType.setText(NfcStrings.xorDecode("") + context.getResources().getString(R.string.popup_type_7_day));
		} else {
			tvViewType.setVisibility(View.INVISIBLE);
			cbViewType.setVisibility(View.INVISIBLE);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				// Same rule as HPopupDialog: any nonzero type notifies the listener, if one is
				// set, before the dialog dismisses.
				if (popupData.getViewType() != 0) {
					if (listener != null) {
						listener.onChangePopupState(popupData, cbViewType.isChecked());
					}
				}

				dismiss();
				break;
			case R.id.tvViewType:
				// The label toggles the checkbox, widening its tap area.
				cbViewType.setChecked(!cbViewType.isChecked());
				break;
		}
	}



}
