/*
 * Drives registration one stage per task. Each stage's work runs in onPostExecute on the UI
 * thread, and the next stage is started through client.runStage. Stage 3 sends the Reg request and
 * keeps a copy in the messenger. Stage 4 turns resultIntent into message, stage 5 sends that
 * message, and stage 6 reports the outcome and finishes the Activity.
 */
package com.ellazo.android.fido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.rp.api.KICARegistration;
import com.ellazo.android.fido.rp.api.KICAResult;

final class RegTask extends AsyncTask<Object, Object, Object> {
	private RegistrationClient client;
	
	private int iStage = -1;
	private Bundle bundle = null;
	
	private RegTask(RegistrationClient c) {
		client = c;
	}

	RegTask(RegistrationClient c, byte unused) {
		this(c);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		iStage = (Integer) params[0];
		bundle = (Bundle) params[1];
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		switch (iStage) {

		// 1: Initialize Registration
		// 2: Make Request
		// 3: Send Request
		// 4: Process Response
		// 5: Send Message to Server
		// 6: Launch Callback Method

		// Registration Protocol 수행 단계 01
		case 1:
			ProgressUi.show(client.context, client.active); 

			client.runStage(3,bundle);
			
			break;
			
		// Registration Protocol 수행 단계 02
		case 2:
			ProgressUi.show(client.context, client.active);
			// resultIntent must be set before stage 2 or stage 4, otherwise the run ends with
			// 1001.
			if(client.resultIntent == null){
				client.result = new KICAResult(1001, "전달 인자값이 올바르지 않습니다.");
				client.runStage(6,bundle);
				
				break;
			}
			client.runStage(3,bundle);
			
			break;
		// Registration Protocol 수행 단계 03
		case 3:
			String registRequest = client.buildRequest();
			
			// This copy is read back in stage 6 through getRequest for the binding-result
			// callback.
			client.messenger.setRequest(client.buildRequestForMessenger());
			
			UafTransport.send(client.serverUrl, 1, registRequest, client.callback);
			
			break;

		// Registration Protocol 수행 단계 04
		case 4:
			ProgressUi.show(client.context, client.active);

			if(client.resultIntent == null){					
				client.result = new KICAResult(1001, "전달 인자값이 올바르지 않습니다.");
				client.runStage(6,bundle);
				
				break;
			}
				
			Bundle resultBundle = client.messenger.processResponse(client.context, client.resultIntent); 
			int iErrorCode = resultBundle.getInt("ErrorCode");
			if (iErrorCode == 0){
				client.result = new KICAResult(iErrorCode, "SUCCESS");
				client.message = resultBundle.getString("MessageData");
        	}
			else
				client.result = new KICAResult(iErrorCode, resultBundle.getString("ErrorMessage"));

			// Clearing the intent means a second stage 4 without a new setResultIntent ends with
			// 1001 instead of reusing the old response.
			client.resultIntent = null;
			if (client.result.getErrorCode() != 0) {
				KicaLog.debug(client.tag, "Error>> Check LastError() API");
				
				client.runStage(6,bundle);	
				
				break;
			}
			
			client.runStage(5,bundle);
			
			break;
			
		// Registration Protocol 수행 단계 05
		case 5:
			// Passes sessionId as the first argument with type 2; the callback's onNotify then
			// moves the run to stage 6.
			UafTransport.send(client.sessionId, 2, client.message, client.callback);
			
			break;

		// Registration Protocol 수행 단계 06
		case 6:
			ProgressUi.dismiss();						
			// success is set only by RegCallback.onNotify, so any exit before stage 5 reports
			// false and skips the request callback.
			if (client.success) 
			{
				KICARegistration.mOperationCallback.onUAFRegistrationRequestAndBindingResult(client.messenger.getRequest());
			}
			KICARegistration.mOperationCallback.onRegistrationResult(client.success, client.result);
			
			((Activity) client.context).finish();			
			((Activity) client.context).overridePendingTransition(0, 0);
			
			break;

		default:
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
