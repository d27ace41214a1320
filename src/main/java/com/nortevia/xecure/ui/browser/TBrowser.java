/*
 * Activity hosting a WebView whose pages can call into the XecureSmart singleton through a
 * JavaScript interface, with an XNavigator bar tied to the same WebView. On creation it sets up
 * the WebView, taps the navigator's home button, runs the core configuration and loads two native
 * libraries. Results from started activities come back as integer codes in an intent extra and are
 * shown as a dialog message. Back asks for confirmation, then clears cookies, releases the core
 * and ends the process.
 */
package com.nortevia.xecure.ui.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ai.mcard.BroadcastActions;
import com.ai.mcard.DateUtil;
import com.talnolix.mcard.R;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.util.XSLog;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecurecertshare.client.XCSInitialize;
import com.nortevia.xecurekeypad.XKCoreWrapperToJni;

public class TBrowser extends Activity
{
	private XNavigator mXNavigator;
	private boolean mProgressBarTurnedOn = false;
	
	/**
	 * Static, so it is shared across instances and replaced each time onCreate runs.
	 */
	private static WebView mWebView;
	
	public ProgressDialog mProgrssBarDialog;
	
	/**
	 * Operation result codes read from the result intent in onActivityResult; each group starts at
	 * its own base of 2, 12, 22 or 32.
	 */
	public static final int mResultForImportCertOK = 2;
	public static final int mResultForImportCertFail = 3;
	public static final int mResultForImportCertCancel = 4;
	public static final int mResultForImportCertCopyFail = 5;
	public static final int mResultForImportCertNotExistSDCard = 6;
	public static final int mResultForImportCertCopyingFail = 7;
	public static final int mResultForImportCertCreateCNumFail = 8;
	public static final int mResultForImportCertConnectionDone = 9;
	public static final int mResultForImportCertWrongVID = 10;
	public static final int mResultForImportCertNetworkError = 11;
	
	public static final int mResultForExportCertOK = 12;
	public static final int mResultForExportCertFail = 13;
							
	public static final int mResultForExportCertByXCSOK = 22;
	public static final int mResultForExportCertByXCSFail = 23;
	public static final int mResultForExportCertByXCSCancel = 24;
	public static final int mResultForExportCertByXCSCreateCNumFail = 25;

	public static final int mResultForImportCertByXCSOK = 32;
	public static final int mResultForImportCertByXCSFail = 33;
	public static final int mResultForImportCertByXCSCreateCNumFail = 34;
							
	public static final String mOperationResultKey = BroadcastActions.decodeString("");
	
	private XecureSmart mXecureSmart;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);		
		setContentView(R.layout.browser_layout);
		
		mWebView = (WebView)findViewById(R.id.browser);						
		mXNavigator = (XNavigator)findViewById(R.id.xNavigator);
		mXNavigator.setWebView(mWebView);
		// The singleton must be fetched before initializeWebView, which registers it as the
		// JavaScript interface.
		mXecureSmart = XecureSmart.getInstance();
				
		// initialize browser settings
		initializeWebView();
		XUtil.initializeXecureCoreConfig(getApplicationContext());
		
		// A failed library load is only logged, and the activity keeps running.
		try
		{
			XCSInitialize initialize = new XCSInitialize();
			initialize.setPackageName(getPackageName());
			initialize.initializeLibrary();			
		}
		catch(UnsatisfiedLinkError e)
		{
			XSLog.e(DateUtil.decodeXor(""));	
		}
		
		try
		{
			XKCoreWrapperToJni.initializeLibrary(this);			
		}
		catch(UnsatisfiedLinkError e)
		{
			XSLog.e(BroadcastActions.decodeString(""));
		}
	}

	private void initializeWebView()
	{
		// builtInZoomControls must be set to true to be able to zoom pages
		final WebSettings settings = mWebView.getSettings();		
		settings.setDefaultTextEncodingName(DateUtil.decodeXor(""));
		// JavaScript must be on for pages to reach the interface added below.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		// clear web cache.
		mWebView.clearCache(true);
		
		mWebView.setWebChromeClient(new BrowserChromeClient());
		
		mWebView.addJavascriptInterface(mXecureSmart, BroadcastActions.decodeString(""));
		// This simulated tap runs after setWebView above, so the home button acts with the WebView
		// already attached.
		mXNavigator.getHomeImgBtn().performClick();
		
	}
	
	private class BrowserChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			
			// Window progress runs from 0 to 10000, so the 0 to 100 page progress is scaled: 45
			// becomes 4500.
			setProgress(newProgress * 100);
			
			// The spinner turns on at the first nonzero progress, and the flag stops repeat calls;
			// at 100 the flag is cleared so the next page load can turn it on again.
			if ((newProgress != 0) && !mProgressBarTurnedOn)
			{
				setProgressBarIndeterminateVisibility(true);
				mProgressBarTurnedOn = true;
			}
			else
			{
				if (100 == newProgress)
				{
					mProgressBarTurnedOn = false;
					setProgressBarIndeterminateVisibility(false);						
				}
			}					
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is routed to the exit confirmation and consumed; other keys return false without
		// calling super, so this activity gives them no default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			onBackPressed();
			
			return(true);
		}
		
		return(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		String resultString = "";
		// The value -1 matches no code, so a missing intent or extra produces no dialog unless the
		// result was canceled.
		int xecureOperationResult = -1;
		
		if (intent != null)
		{
			xecureOperationResult = intent.getIntExtra(DateUtil.decodeXor(""), -1);
		}
		// A canceled result wins over any code carried in the extra.
		if(resultCode == Activity.RESULT_CANCELED){
			resultString =  getString(R.string.requested_task_canceled);
		}
		else if (xecureOperationResult == mResultForImportCertOK) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_ok);
		}
		else if (xecureOperationResult == mResultForImportCertFail) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_fail);
		}
		else if (xecureOperationResult == mResultForImportCertCancel) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_cancel);
		}
		else if (xecureOperationResult == mResultForImportCertCopyFail) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_fail);
		}
		else if (xecureOperationResult == mResultForImportCertNotExistSDCard)
		{
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_not_exist_sdcard);
		}
		else if (xecureOperationResult == mResultForImportCertCopyingFail) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_copying_fail);
		}
		else if (xecureOperationResult == mResultForImportCertCreateCNumFail) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_create_cnum_fail);
		}
		else if (xecureOperationResult == mResultForImportCertConnectionDone) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_connection_done);
		}
		else if (xecureOperationResult == mResultForImportCertWrongVID) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid);
		}
		else if (xecureOperationResult == mResultForImportCertNetworkError) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_network_error);
		}
		else if (xecureOperationResult == mResultForExportCertOK) {
			resultString =  getString(R.string.export_certificate_ok);
		}
		else if (xecureOperationResult == mResultForExportCertFail) {
			resultString =  getString(R.string.export_certificate_fail);
		}
		else if (xecureOperationResult == mResultForExportCertByXCSOK) {
			resultString =  getString(R.string.export_certificate_ok);
		}
		else if (xecureOperationResult == 23) {
			resultString =  getString(R.string.export_certificate_fail);
		}
		else if (xecureOperationResult == 25) {
			resultString =  getString(R.string.xecure_smart_cert_mgr_copy_create_cnum_fail);
		}
		
		
		// The dialog appears only when some branch set a message; requestCode is never checked, so
		// every request's result is handled the same way.
		if (resultString.length() > 0)
		{
			new AlertDialog.Builder(TBrowser.this)
								.setTitle(BroadcastActions.decodeString(""))	
								.setPositiveButton(DateUtil.decodeXor(""), null)
								.setMessage(resultString)
								.show();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		new AlertDialog.Builder(this).setTitle(getString(R.string.xbrowser_exit_confirm))
		.setPositiveButton(getString(R.string.xbrowser_exit_yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cookies and the core are released first; killProcess then ends this app's
				// process, so nothing after it runs.
				CookieManager.getInstance().removeAllCookie();
				// free resource
				XUtil.destroyXecureCore();
				
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		})
		.setNegativeButton(getString(R.string.xbrowser_exit_no), null)
		.show();
	}
}
