/*
 * Startup activity that ignores a relaunch from another app when it is not the task root, loads
 * two native libraries, and makes sure every permission in EnvironmentConfig.PERMISSIONS is
 * granted before any startup work begins. Once permissions are in place, startThread runs the core
 * configuration on a background thread and shows a non-cancelable progress dialog while resources
 * are being updated. A zero result opens CertButtonsActivity and closes this screen. A permission
 * denial shows a toast and closes it.
 */
package com.nortevia.xecure.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.talnolix.mcard.R;
import com.talnolix.mcard.cert.CertButtonsActivity;
import com.google.zxing.client.android.encode.BarcodeEncoder;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XSLog;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecurecertshare.client.XCSInitialize;
import com.nortevia.xecurekeypad.XKCoreWrapperToJni;

public class StartScreen extends Activity
{
	// RESOURCE_UPDATE_DIALOG
	public static final int RESOURCE_UPDATE_DIALOG = 1;
	
	public int mSplashTime = 2000;	
			
	@Override
	public void onCreate(Bundle icicle)
	{	
		super.onCreate(icicle);
	
		// 원클릭 다른앱에서 다시 켜는 경우 무시하게 하는 부분입니다.
		if(!isTaskRoot())
	 	{
	 		final Intent intent = getIntent();
	 		
	 		// The relaunch is dropped only when the intent carries both the expected category and
	 		// the expected action; any other launch that is not the task root goes on with normal
	 		// startup.
	 		if (intent.hasCategory(BarcodeEncoder.decodeString("")) && XecureSmartCertMgrMenu.decodeString("").equals(intent.getAction()))
	 		{
	 			finish();
	 			return;
	 		}
	 	}
		
		setContentView(R.layout.start_screen);
		
		// A missing native library is only logged, and startup continues either way.
		try
		{
			XCSInitialize initialize = new XCSInitialize();
			initialize.setPackageName(getPackageName());
			initialize.initializeLibrary();			
		}
		catch(UnsatisfiedLinkError e)
		{
			XSLog.e(BarcodeEncoder.decodeString(""));	
		}

		try
		{
			XKCoreWrapperToJni.initializeLibrary(this);			
		}
		catch(UnsatisfiedLinkError e)
		{
			XSLog.e(XecureSmartCertMgrMenu.decodeString(""));
		}

		// Permissions gate the startup work: when any are missing, the thread starts only from
		// onRequestPermissionsResult.
		if(!checkPermissions()) {
			requestPermissions();
		} else {
			startThread();
		}
	}
	
	private void startThread() {
		// checks whether the resources need an update
		final boolean bResourcesUpdateCheck = XUtil.checkResourcesUpdate(getApplicationContext());
		
		if (bResourcesUpdateCheck)
		{
			showDialog(RESOURCE_UPDATE_DIALOG);
		}		
			
		new Thread() 
		{
			public void run() 			
			{
				// A result of 0 is the only value that moves on to postInitialize; any other value
				// leaves this screen open with back disabled.
				int result = XUtil.initializeXecureCoreConfig(getApplicationContext(), false);

				if (bResourcesUpdateCheck)
				{
					dismissDialog(RESOURCE_UPDATE_DIALOG);
				}
				
				//--------------------------------------------------------------
				// logging level
				XSLog.setLogLevel(EnvironmentConfig.mLogLevel);
				//--------------------------------------------------------------
				if (result == 0) {
					postInitialize();					
				}
			}
		}.start();
	}
	
	@Override
	public Dialog onCreateDialog(int id)
	{
		ProgressDialog dialog = null;
		
		switch (id)
		{
		case RESOURCE_UPDATE_DIALOG:
			// Indeterminate and non-cancelable, so it stays up until the worker dismisses it; any
			// id other than RESOURCE_UPDATE_DIALOG returns null.
			dialog = new ProgressDialog(this, R.style.ResourceUpdateDialog);
			dialog.setMessage(getString(R.string.resource_initialize));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			break;
		}
		return dialog;
	}
    
    /*
     * helper methods
     */


private void postInitialize() {
	startActivity(new Intent(this, CertButtonsActivity.class));
	finish();
}
    
    /**
     * Back does nothing, so the user cannot leave during startup.
     */
    @Override
    public void onBackPressed(){ /* nop */ }
    
	public static final int DEBUG = 3;
	public static final int INFO = 1;
	public static final int ERROR = 2;
	public static final int NONE = 0;
	
	private boolean checkPermissions() {
		boolean result = true;
		// Below Android M permissions are granted at install time, so the check returns true; from
		// M on, the first permission not granted stops the loop with false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : EnvironmentConfig.PERMISSIONS) {
				int permissionResult = checkSelfPermission(permission);
				if(permissionResult != PackageManager.PERMISSION_GRANTED){
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	private void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The code 4847 links this request to onRequestPermissionsResult, which re-checks
			// every permission instead of reading grantResults.
			requestPermissions(EnvironmentConfig.PERMISSIONS, 4847);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (4847 == requestCode) {
			if (!checkPermissions()) {
				Toast.makeText(this, BarcodeEncoder.decodeString(""), Toast.LENGTH_LONG).show();
				finish();
			} else {
				startThread();
			}
		}
	}

}
