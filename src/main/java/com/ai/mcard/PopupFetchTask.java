/*
 * Fetches a popup description for one popup code over HTTP and, on the UI thread, decides whether
 * to show it as an HPopupNewDialog. onPreExecute builds the request address into data.message,
 * doInBackground reads the response body into data.sessionKey, and onPostExecute parses that body
 * as JSON. The shared ServerRequest carries every intermediate value between these steps. The
 * callback is told true whenever no popup is shown, and a failed request also posts
 * FlagSetRunnable.
 */
package com.ai.mcard;

import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupFetchTask extends AsyncTask<Void, Void, Void>{

	public final ServerRequest data;
	public final String popupCode; // NEWPOPUP_URL에 들어가는 팝업 코드
	public final Callback2 callback;
	public PopupFetchTask(final ServerRequest data, final String popupCode, final Callback2 callback){
		this.data = data;
		this.popupCode = popupCode;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		
		// Formats NEWPOPUP_URL with the popup code and the device UUID; this runs on the UI thread
		// before doInBackground reads data.message.
		data.message = String.format(Environment.NEWPOPUP_URL, popupCode, Preference.getUUID(data.appContext));
	}
	
	@Override
	public Void doInBackground(Void... voids) {		
		try {
			final URL url = new URL(data.message);
			data.url = url;
			
			final HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			
			conn.setRequestMethod(XecureSmartCertMgrMenu.decodeString(""));
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);	
			
			// The header is read before the body; getHeaderField opens the connection if it is not
			// yet open.
			data.title = conn.getHeaderField(StoreUtils.decodeXor(""));
			
			final InputStream response = conn.getInputStream();
			final StringBuilder sb = new StringBuilder();
			final BufferedReader in = new BufferedReader(new InputStreamReader(response, XecureSmartCertMgrMenu.decodeString("")));
			
			String line = null;
			// Each line gets a decoded suffix appended, since readLine strips line endings.
			while((line = in.readLine()) != null){
				sb.append(line + StoreUtils.decodeXor(""));
			}
			data.sessionKey = sb.toString();
			Log.i(XecureSmartCertMgrMenu.decodeString(""), data.sessionKey);
			// Returning here skips the failure path below, so FlagSetRunnable is posted only when
			// an exception was caught.
			return null;
		} catch (MalformedURLException | ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 요청이 실패한 경우에만 UI 스레드에서 처리
		if(null != callback){
			data.activity.runOnUiThread(new FlagSetRunnable(this));
		}
		
		return null;
	}
	
	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		boolean bFlag = false; // 팝업이 표시되었는지 여부
		// Any parse error or missing key lands in a catch and leaves bFlag false, so the callback
		// still fires.
		try {
			data.responseJson = new JSONObject(data.sessionKey);
			
			String flag = data.responseJson.getString(StoreUtils.decodeXor(""));
			String validFlag = data.responseJson.getString(XecureSmartCertMgrMenu.decodeString(""));
			int seq = data.responseJson.getInt(StoreUtils.decodeXor(""));
			
			HPopupNewDialog popupDialog = new HPopupNewDialog(data.appContext, data.responseJson);
			popupDialog.setOnChangeNewPopupStateListener(new PopupStateListener3(this));
			popupDialog.setCanceledOnTouchOutside(false);
			
			// The dialog can show only for two accepted flag values; validFlag then picks either a
			// per-day or a permanent hide preference.
			if(flag.equals(XecureSmartCertMgrMenu.decodeString("")) || flag.equals(StoreUtils.decodeXor(""))){
				if(validFlag.equals(XecureSmartCertMgrMenu.decodeString(""))){
					Date date = new Date();
					// The per-day key embeds the current time, formatted with a decoded pattern,
					// together with seq.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StoreUtils.decodeXor(""));
					String accFormat = simpleDateFormat.format(date);
					
					boolean isTodayUnvisibleControl = Preference.getBoolean(data.appContext, 
							XecureSmartCertMgrMenu.decodeString("") + accFormat + StoreUtils.decodeXor("") + seq);
					
					if(!isTodayUnvisibleControl){
						popupDialog.show();
						bFlag = true;
		                WindowManager.LayoutParams lpWindow = popupDialog.getWindow().getAttributes();
		                lpWindow.dimAmount = (float) 0.9;
		                popupDialog.getWindow().setAttributes(lpWindow);
					}
				}else if(validFlag.equals(XecureSmartCertMgrMenu.decodeString("")) || validFlag.equals(StoreUtils.decodeXor(""))){
					// This key has no time part, so a stored hide choice for seq holds on every
					// later run.
					boolean isNeverUnvisibleControl = Preference.getBoolean(data.appContext, XecureSmartCertMgrMenu.decodeString("") + seq);
					if(!isNeverUnvisibleControl){
						popupDialog.show();
						bFlag = true;
		                WindowManager.LayoutParams lpWindow = popupDialog.getWindow().getAttributes();
		                lpWindow.dimAmount = (float) 0.9;
		                popupDialog.getWindow().setAttributes(lpWindow);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(StoreUtils.decodeXor(""), e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The callback gets true whenever no popup was shown, for any reason; when a popup is
		// shown, it is not called here.
		if(false == bFlag && null != callback) callback.onResult(true);
	}

}
