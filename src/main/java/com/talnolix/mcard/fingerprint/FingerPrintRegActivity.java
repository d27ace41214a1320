/*
 * Registers the user's fingerprint through a FIDO registration client. createContentView builds
 * the client with development or production arguments and checks that FIDO is available. It then
 * calls checkPermissions, which either requests two permissions or starts registration directly;
 * onRequestPermissionsResult likewise leads to startRegistration or to an alert. Results arrive in
 * fidoCallback, which opens AlertDlg through showAlert using the error code as the request code.
 * onActivityResult closes this screen when the dialog returns OK for certain codes.
 */
package com.talnolix.mcard.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ai.mcard.AppConfig;
import com.ai.mcard.PushNotifier;
import com.ai.mcard.StoreUtils;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICARegistration;
import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import java.util.Hashtable;

public class FingerPrintRegActivity extends NetworkBaseActivity{
	public View layoutView;
	private final String fidoTag = SimpleItem.decode("");
	private final String fidoValue = TextUtil.xorDecode("");
	private KICARegistration registration = null;
	private final int errorCodeFail = 4;
	private final int errorCodeRetry = 5;
	
	/**
	 * Reacts only to request code 177. Codes 999, 2001 and 4001 show nothing, 5000 shows a fixed
	 * prefix with the code, and any other code shows the description followed by the code; for
	 * example, code 1234 gives description + prefix + "1234" + suffix.
	 */
	private KICACallback fidoCallback = new KICACallback(){

		@Override
		public void onFIDOResult(int requestCode, boolean success, KICAResult kicaResult) {
			
			switch(requestCode) {
				case 177 : {
					switch (kicaResult.getErrorCode()) {
						case 0:			/**< 성공 */
							// The success alert uses request code 0, which onActivityResult does
							// not list, so the screen stays open after OK.
							showAlert(getString(R.string.fingerprint_complete), kicaResult.getErrorCode());
							break;
						case 999:
						case 2001:
						case 4001:
							break;
						case 5000:
							showAlert(new StringBuilder().insert(0, PushNotifier.decode("")).append(kicaResult.getErrorCode()).append(StoreUtils.decodeXor("")).toString(), kicaResult.getErrorCode());
							break;
						default:
							showAlert(new StringBuilder().insert(0, kicaResult.getDescription()).append(PushNotifier.decode("")).append(kicaResult.getErrorCode()).append(StoreUtils.decodeXor("")).toString(), kicaResult.getErrorCode());
                    		break;
					}
				}
			}
		}
	};

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		layoutView = getLayoutInflater().inflate(R.layout.activity_finger_print_reg, null);
		setShowClose(true);
		setShowNavigation(true, true, false);

		// The same constructor is used in both branches; only its two string arguments depend on
		// isDevServer.
		if (AppConfig.isDevServer) {
			registration = new KICARegistration(this, fidoCallback, SimpleItem.decode(""), TextUtil.xorDecode(""));
		} else {
			registration = new KICARegistration(this, fidoCallback, SimpleItem.decode(""), TextUtil.xorDecode(""));
		}
		// Sets two 30-second network limits, given in milliseconds.
		registration.setNetworkTimeout(30000, 30000);
		registration.setVerifyFullScreenMode(true); 
		
		try{
			// Both the unavailable case and the exception show an alert with code 4, which closes
			// the screen on OK. checkPermissions still runs afterwards either way.
			if(!registration.isAvailableFIDO()){ //FIDO가 제공되는 단말인지 조회
				showAlert(SimpleItem.decode(""), 4);
			}
		} catch(KICARPException e) {
			showAlert(new StringBuilder().insert(0, TextUtil.xorDecode("")).append(e.getMessage()).toString(), 4);
		}
		checkPermissions(layoutView);
		return layoutView;
	}
	
	@Override
	public void onContentViewSet() {
		setImageTitle(R.drawable.title_18);
	}


	private void checkPermissions(View view) {
		if (ContextCompat.checkSelfPermission(this, SimpleItem.decode(""))	!= PackageManager.PERMISSION_GRANTED) {
            // Both branches only log; the request below is made in either case.
            if (shouldShowRequestPermissionRationale(TextUtil.xorDecode(""))) {
                Log.e(SimpleItem.decode(""), TextUtil.xorDecode(""));
            }
            else {
                Log.e(SimpleItem.decode(""), TextUtil.xorDecode(""));
            }
            // Register for the permissions callback, which handles the user's
            // response to the permission request.
            requestPermissions(
                    new String[]{SimpleItem.decode(""), TextUtil.xorDecode("")},
                    0
            );
			
		} else {
			startRegistration();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 0 matches the request code passed to requestPermissions. Every permission that is not
		// granted is counted, and an empty grantResults (an interrupted request) counts all of
		// them as denied. For example, with two permissions and one denied, checkResult is 1 and
		// alert code 4 closes the screen.
		if(requestCode==0){
			int checkResult=0;
			for(int i=0;i<permissions.length;i++){
				if(!(grantResults.length>0&&grantResults[i]==PackageManager.PERMISSION_GRANTED)){
					checkResult++;
				}

			}
			if(checkResult>0){
				showAlert(SimpleItem.decode(""), 4);
			}else{
				startRegistration();
			}

		}
	}

	public void startRegistration() {
		String deviceId = null;
		TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
		// API 28 and lower read the telephony device id; newer versions use the UUID stored by
		// Preference.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			deviceId = telephonyManager.getDeviceId();
		} else {
			deviceId = Preference.getUUID_Android_Q(getApplicationContext());
		}

		// Hashtable rejects null values, so a null deviceId throws NullPointerException at its
		// put.
		Hashtable<String, String> userData = new Hashtable<>();
		userData.put(SimpleItem.decode(""), TextUtil.xorDecode(""));
		userData.put(SimpleItem.decode(""), TextUtil.xorDecode(""));
		userData.put(SimpleItem.decode(""), TextUtil.xorDecode(""));
		userData.put(SimpleItem.decode(""), deviceId);
		userData.put(TextUtil.xorDecode(""), SimpleItem.decode(""));
		registration.doRegistration(userData);
	}

	/**
	 * The code passed here becomes the dialog's request code, which onActivityResult uses to
	 * decide whether to finish.
	 */
	private void showAlert(String msg, int requestCode) {
		Intent intent = new Intent(this, AlertDlg.class);
		intent.putExtra(TextUtil.xorDecode(""), msg);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cases 4, 3006, 999, 4001 and 2001 all fall through to finish. Any other code, or a
		// result other than OK, keeps the screen open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 4:

				case 3006:

				case 999:

				case 4001:

				case 2001:
					finish();

					break;
			}
		}
	}


}
