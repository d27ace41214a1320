/*
 * Sends diagnostic logs from the push library to a log server over HTTP through one shared Volley
 * queue. getInstance must be called first: it builds the singleton and its queue once, and it
 * records the latest context, which sendErrorLog later reads for device and push identifiers.
 * sendErrorLog packs those identifiers and the error text into one JSON form field and posts it
 * through requestPOST. On failure its callback sends the log again, using the static error_count
 * to cap the retries. errorLog and getErrorLog map a Volley error to the same short name, one for
 * the logger and one for the callback.
 */
package m.client.push.library.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogNetworkManager {

	/**
	 * Singleton shared by every caller; it is created lazily in getInstance.
	 */
	static LogNetworkManager instance;
	/**
	 * Built once from the first caller's context and reused by every request afterwards.
	 */
	static RequestQueue mReqQue;
	static Context mContext;
	
	/**
	 * The queue is created only on the first call, but mContext is replaced on every call, so
	 * sendErrorLog uses whichever context was passed most recently.
	 */
	public static LogNetworkManager getInstance(Context context){
		if (instance == null){
        	instance = new LogNetworkManager();
        	mReqQue =  Volley.newRequestQueue(context);
		}
    	mContext = context;
		return instance;
	}
	
	/**
	 * GET 방식으로 요청한다.
	 * */
	public void requestGET(String url, String params, final LogNetworkManagerCallback callback){
		Logger.i(url+params);
        // The query string is joined with a literal "?", so params must already be encoded and
        // must not start with "?"; the response body is only logged, and the callback receives
        // just true or false.
        StringRequest request = new StringRequest(Method.GET, url+"?"+params,
        	new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Logger.i(response);
					callback.onResult(true);
				}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					errorLog(error);
					callback.onResult(false);
				}
			});
        mReqQue.add(request);
	}
	
	/**
	 * POST 방식으로 요청한다.
	 * */
	public void requestPOST(String url, final HashMap<String, String> reqparams, final LogNetworkManagerCallback callback){
		Logger.i(url + reqparams.toString());
        // Unlike requestGET, the callback also receives the body on success, or getErrorLog's name
        // on failure, each time after onResult.
        StringRequest request = new StringRequest(Method.POST, url, 
        	new Listener<String>() {
				@Override
				public void onResponse(String response) {
	    			Logger.d(response);
					callback.onResult(true);
					callback.onResultObject(response);
				}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					errorLog(error);
					callback.onResult(false);
					callback.onResultObject(getErrorLog(error));
				}
			}){
			// Volley form-encodes this map as the POST body, so the entries travel as fields
			// rather than in the URL.
			@Override
			protected Map<String, String> getParams() {				
				return reqparams;
			}
		};
		// Sets a 60 second timeout with zero Volley retries, so any resending is left to the
		// caller, as sendErrorLog does.
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mReqQue.add(request);
	}
	
    /**
     * NoConnectionError is tested before NetworkError because Volley makes it a subclass; swapping
     * them would log every no-connection case as NetworkError. Error types outside this list log
     * nothing.
     */
    static void errorLog(VolleyError err){
		if (err instanceof TimeoutError){
			Logger.e("TimeOutError");
		}else if (err instanceof NoConnectionError){
			Logger.e("NoConnectionError");
		}else if (err instanceof AuthFailureError){
			Logger.e("AuthFailureError");
		}else if (err instanceof ServerError){
			Logger.e("ServerError");
		}else if (err instanceof NetworkError){
			Logger.e("NetworkError");
		}else if (err instanceof ParseError){
			Logger.e("ParseError");
		}
    }
	
    /**
     * Uses the same test order as errorLog; an error that matches none of the types returns
     * "unknown".
     */
    static String getErrorLog(VolleyError err){
		if (err instanceof TimeoutError){
			return "TimeOutError";
		}
		else if (err instanceof NoConnectionError){
			return "NoConnectionError";
		}
		else if (err instanceof AuthFailureError){
			return "AuthFailureError";
		}
		else if (err instanceof ServerError){
			return "ServerError";
		}
		else if (err instanceof NetworkError){
			return "NetworkError";
		}
		else if (err instanceof ParseError){
			return "ParseError";
		}
		
		return "unknown";
    }

    public void sendErrorLog(String error){
    	// The public entry always starts with retry count 0.
    	sendErrorLog(error, 0);
    }

    /**
     * sendErrorLog 로그 서버 로그 전송 에러 카운트
     * */
    static int error_count = 0;
    /**
     * With a limit of 2, one log is sent at most three times: failures move error_count from 0 to
     * 1 to 2, and the third failure resets it to 0.
     */
    final int MAX_LOG_COUNT = 2;
    private void sendErrorLog(final String error, int error_cnt){
		HashMap<String, String> reqMap = new HashMap<String, String>();
		JSONObject jobj = new JSONObject();

		try {
			PushConfigInfo configInfo = PushHandler.getInstance().getPushConfigInfo(mContext);
			Date time = new Date(System.currentTimeMillis());
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");

			jobj.put("lib-version", "5.1.1.48, (2020.09.10)");
			jobj.put("deviceid", PushUtils.getDeviceId(mContext));
			jobj.put("cuid", PushHandler.getInstance().getPushCuid(mContext));
			jobj.put("psid", PushHandler.getInstance().getPushPsid(mContext));
			jobj.put("pushtype", configInfo.getPushType());
			jobj.put("policy", configInfo.getServerPolicy());
			jobj.put("model", android.os.Build.MODEL);
			jobj.put("OS-version", android.os.Build.VERSION.SDK_INT);
			jobj.put("time", sdfNow.format(time).toString());
			jobj.put("retry count :", ""+error_cnt);
			jobj.put("error", ""+error);

		} catch (JSONException e1) {
			e1.printStackTrace();

		} finally {
			// Runs even after a JSONException, so a partly filled object is still sent;
			// toString(1) indents the JSON by one space.
			try {
				reqMap.put("log", jobj.toString(1));
			} catch (Exception e){}
			// With no stored log server URL nothing is posted and no retry happens.
			String url = PushUtils.getStringFromStorage("LOG_SERVER_URL", mContext, "");
			if (!TextUtils.isEmpty(url)){
				LogNetworkManagerCallback callback = new LogNetworkManagerCallback(){
					@Override
					public void onResult(boolean success) {
						if (success) {
							// Success clears the shared counter so the next error starts a fresh
							// retry budget.
							error_count = 0;
						} else {
							if (error_count < MAX_LOG_COUNT) {
								try {
									// Pauses 200 ms on the callback's thread before resending.
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								error_count++;
								// Resends the same error text, and the new count becomes the
								// payload's retry field.
								sendErrorLog(error, error_count);
							} else {
								error_count = 0;
							}
						}
					}

					@Override
					public void onResultObject(String result) {
					}
				};

				// The endpoint name is appended directly, so the stored URL must already end with
				// its separator.
				requestPOST(url + "putAppLog.ctl", reqMap, callback);
			}
		}
    }

}
