/*
 * Shows one receipt. Setup reads four string extras from the launching Intent and requests the
 * receipt detail. onSuccess sets the two stamp images from the response, then posts the whole
 * response JSON, URL-encoded, to the receipt page in two WebViews: one on screen and one kept only
 * for capture. The capture button passes a runtime permission check on API 23 and up, or skips it
 * below that, and then runs CaptureTask, which renders the capture WebView into a bitmap and saves
 * it. Window brightness is full while the screen is resumed and restored on pause, and a failed
 * request swaps the web view for a blank receipt image.
 */
package com.talnolix.mcard.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ai.mcard.ImageSaver;
import com.ai.mcard.ReflectionUtils;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.api.protocol.APIReceiptDetail;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyReceiptDetailActivity extends NetworkAPIActivity
{


	public static final String EXTRA_RECEIPT_KEY_A = ImageSaver.decodeString("");
	public static final String EXTRA_RECEIPT_KEY_B = Intents.decodeString("");
	public static final String EXTRA_RECEIPT_KEY_C = ImageSaver.decodeString("");
	public static final String EXTRA_RECEIPT_KEY_D = Intents.decodeString("");

	private ImageView stampImage1 = null;
	private ImageView stampImage2 = null;
	private ImageView blankReceiptView = null;
	private ImageButton termButton = null;
	private WebView captureWebView = null;
	private WebView receiptWebView = null;
	private ImageButton captureButton = null;

	private CaptureTask captureTask = null;
	private Bitmap capturedBitmap = null;

	/**
	 * Window attributes fetched in createContentView and shared by onResume and onPause. onResume
	 * reads this without a null check, so createContentView must have run first.
	 */
	private WindowManager.LayoutParams layoutParams = null;
	/**
	 * Brightness in effect before onResume raised it. It may be the negative "no override" value,
	 * which onPause puts back unchanged.
	 */
	private float savedBrightness = 0f;

	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState)
	{
		layoutParams = getWindow().getAttributes();
		return getLayoutInflater().inflate(R.layout.activity_my_receipt_detail, null);
	}

	@Override
	public void onContentViewSet()
	{
		setImageTitle(0);
		setShowClose(true);

		stampImage1 = findViewById(R.id.iv_stamp_1);
		stampImage2 = findViewById(R.id.iv_stamp_2);
		blankReceiptView = (ImageView)findViewById(R.id.iv_receipt_blank);
		termButton = findViewById(R.id.ib_term);
		captureWebView = (WebView)findViewById(R.id.wv_receipt_for_capture);
		receiptWebView = (WebView)findViewById(R.id.wv_receipt);
		captureButton = (ImageButton)findViewById(R.id.ib_capture);

		// A wide viewport with overview mode fits the page to the screen width. Pinch zoom works
		// but the on-screen zoom buttons stay hidden, and a fixed text zoom of 100 keeps the
		// system font scale from reflowing the receipt.
		WebSettings s = receiptWebView.getSettings();
		s.setLoadWithOverviewMode(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setJavaScriptEnabled(true);
		s.setUseWideViewPort(true);
		s.setBuiltInZoomControls(true);
		s.setSupportZoom(true);
		s.setDisplayZoomControls(false);
		s.setTextZoom(100);

		// The capture view gets the same layout settings but no zoom, since it is only ever drawn
		// into a bitmap.
		WebSettings s_for_capture = captureWebView.getSettings();
		s_for_capture.setLoadWithOverviewMode(true);
		s_for_capture.setJavaScriptEnabled(true);
		s_for_capture.setUseWideViewPort(true);
		s_for_capture.setTextZoom(100);

		termButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyReceiptDetailActivity.this, MyReceiptTermActivity.class);
				startActivity(intent);
			}
		});

		receiptWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Every page load, including the one posted from onSuccess, shows the progress
				// dialog until onPageFinished hides it.
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				hideProgressDialog();
			}
		});

		captureWebView.setWebViewClient(new WebViewClient());

		captureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// From API 23 storage permissions must be granted at runtime first. Below that
				// they are granted at install, so capture starts at once.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
				{
					requestStoragePermissions();
				}
				else
				{
					requestOverlayPermission();
				}
			}
		});

		Intent intent = getIntent();
		String cd_mbsh = intent.getStringExtra(ImageSaver.decodeString(""));
		String dr_mbsh = intent.getStringExtra(Intents.decodeString(""));
		String cd_cbc = intent.getStringExtra(ImageSaver.decodeString(""));
		String cd_net = intent.getStringExtra(Intents.decodeString(""));
		// The reply arrives in onSuccess, which fills both web views, or in onError.
		request(new APIReceiptDetail(networkProcessor, cd_mbsh, dr_mbsh, cd_cbc, cd_net));
	}

	@Override
	public void onResume()
	{
		// Show the receipt at full screen brightness; restored in onPause
		savedBrightness = layoutParams.screenBrightness;
		// 1f is full brightness, so a code or barcode on the receipt stays readable.
		layoutParams.screenBrightness = 1f;
		getWindow().setAttributes(layoutParams);

		Intent intent = getIntent();
		// A page type of 1 or 2 picks which title goes to GAManager. Any other value, including
		// the default 0 when the extra is absent, sends nothing.
		int page_type = intent.getIntExtra(Intents.decodeString(""), 0);
		if (page_type == 1)
		{
			isTrackedClass(getResources().getString(R.string.pay_history_receipt));
		}
		else if (page_type == 2)
		{
			isTrackedClass(getResources().getString(R.string.main_pay_history_billing_receipt));
		}

		super.onResume();
	}

	@Override
	public void onPause()
	{
		layoutParams.screenBrightness = savedBrightness;
		getWindow().setAttributes(layoutParams);
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// Only a task still running is cancelled. Any exception from the check is swallowed so
			// that super.onDestroy still runs.
			if ((captureTask != null) && (captureTask.getStatus() == AsyncTask.Status.RUNNING))
			{
				captureTask.cancel(true);
			}
		}
		catch (Exception e)
		{	}
		super.onDestroy();
	}

	@Override
	public void onSuccess(JSONObject json)
	{
		super.onSuccess(json);

		// Each stamp is shown only when its field matches the expected value, ignoring case. A
		// missing field gives optString's empty result and the stamp is hidden.
		String seal_ikmin = json.optString(ImageSaver.decodeString(""));
		if(ImageSaver.decodeString("").equalsIgnoreCase(seal_ikmin)){ stampImage1.setVisibility(View.VISIBLE); }
		else{ stampImage1.setVisibility(View.GONE); }
		String seal_pcs = json.optString(Intents.decodeString(""));
		if(!Intents.decodeString("").equalsIgnoreCase(seal_pcs)){ stampImage2.setVisibility(View.GONE); }
		else{ stampImage2.setVisibility(View.VISIBLE); }
		try
		{
			// The body is a form field name followed by the URL-encoded JSON. The same bytes go to
			// both views, so the saved image matches the visible receipt.
			StringBuilder postData = new StringBuilder();
			postData.append(ImageSaver.decodeString("")).append(URLEncoder.encode(json.toString(), Intents.decodeString("")));
			receiptWebView.postUrl(Environment.RECEIPT_WEB_URL, postData.toString().getBytes());
			captureWebView.postUrl(Environment.RECEIPT_WEB_URL, postData.toString().getBytes());
		}
		catch (UnsupportedEncodingException e)
		{	}
	}

	@Override
	public void onError(McardResponse e)
	{
	}

	@Override
	public void onError(IAPIProtocol p, MCardException e)
	{
		// The dialog is hidden only when the base class shows it automatically. The page's own
		// onPageFinished handler covers the other case.
		if (isShowAutoProgressDialog)
		{
			hideProgressDialog();
		}

		receiptWebView.setVisibility(View.GONE);
		captureButton.setVisibility(View.GONE);
		blankReceiptView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call builds a new CaptureTask, because an AsyncTask instance can execute only once.
	 */
	private void requestOverlayPermission()
	{
		captureTask = new CaptureTask();
		captureTask.execute();
	}

	private void requestStoragePermissions()
	{
		// Only the permissions not yet granted are requested. If both are already held, capture
		// starts immediately without a prompt.
		String permissions[] = {ImageSaver.decodeString(""), Intents.decodeString("")};
		List<String> requestPermissionList = new ArrayList<String>();
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
			{
				requestPermissionList.add(permission);
			}
		}

		if (requestPermissionList.isEmpty())
		{
			requestOverlayPermission();
			return;
		}

		String[] reqPermissions = requestPermissionList.toArray(new String[requestPermissionList.size()]);
		// Request code 777 is matched in onRequestPermissionsResult.
		requestPermissions(reqPermissions, 777);

		return;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 777)
		{
			// Only the first grant result decides whether capture starts. Otherwise a dialog is
			// shown and nothing is saved.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				requestOverlayPermission();
			}
			else
			{
				HDialog.show(this, ImageSaver.decodeString(""), Intents.decodeString(""), new HDialog.OnHDialogClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Reports a screen title to GAManager, with the three other fields empty.
	 */
	private void isTrackedClass(String title)
	{
		GAManager.getInstance(MyReceiptDetailActivity.this).sendDataLogin(title, "", "", "");
	}

	/**
	 * onPreExecute renders the bitmap on the UI thread, where views may be drawn. doInBackground
	 * only writes the file, and onPostExecute hides the progress dialog and shows the result
	 * dialog.
	 */
	private class CaptureTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		public void onPreExecute()
		{
			showProgressDialog();
			// Measuring with UNSPECIFIED lets the WebView report its full content height. Laying
			// it out at that size makes draw() render the whole receipt, not just one screen.
			captureWebView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			captureWebView.layout(0, 0, captureWebView.getMeasuredWidth(), captureWebView.getMeasuredHeight());
			captureWebView.setDrawingCacheEnabled(true);
			captureWebView.buildDrawingCache();
			int width = Resources.getSystem().getDisplayMetrics().widthPixels;
			int height = captureWebView.getMeasuredHeight();
			// At four bytes per pixel, a 1080-pixel-wide, 5000-pixel-tall page takes about 21.6
			// MB.
			capturedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(capturedBitmap);
			Paint paint = new Paint();
			int top = capturedBitmap.getHeight();
			canvas.drawBitmap(capturedBitmap, 0f, top, paint);
			captureWebView.draw(canvas);
		}

		@Override
		public Void doInBackground(Void... voids)
		{
			// The file name is the current time in milliseconds plus a fixed suffix. The bitmap
			// reference is cleared after saving so its memory can be reclaimed.
			ImageSaver.saveImage(getContentResolver(), capturedBitmap, String.valueOf(System.currentTimeMillis()).concat(ReflectionUtils.xorDecode("")), GAManager.decodeString(""));
			capturedBitmap = null;
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			hideProgressDialog();
			HDialog.show(MyReceiptDetailActivity.this, ReflectionUtils.xorDecode(""), GAManager.decodeString(""), new HDialog.OnHDialogClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		}
	}
}
