/*
 * Runs one deregistration stage per task. doInBackground only stores the stage and bundle, and the
 * real work happens in onPostExecute on the UI thread. Stages 1 and 2 lead to stage 3, which sends
 * the Dereg request. Stage 4 reads resultIntent, and stage 5 reports to the app and closes the
 * Activity.
 */
package com.ellazo.android.fido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.rp.api.KICADeregistration;
import com.ellazo.android.fido.rp.api.KICAResult;

final class DeregTask extends AsyncTask<Object, Object, Object> {
	private DeregistrationClient client;

	private int iStage = -1;
	private Bundle bundle = null;

	private DeregTask(DeregistrationClient c) {
		client = c;
	}

	DeregTask(DeregistrationClient c, byte unused) {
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
		case 1:
			KicaLog.debug("KICA_Client", "Stage01_InitDeregistration");
			ProgressUi.show(client.context, client.active);

			client.runStage(3,bundle);
			
			break;

		case 2:
			KicaLog.debug("KICA_Client", "Stage02_makeUAFRequest");
			
			ProgressUi.show(client.context, client.active);
			// Stage 2 needs resultIntent set beforehand; without it the run ends at stage 5 with
			// 1001.
			if(client.resultIntent == null){
				client.result = new KICAResult(1001, "전달 인자값이 올바르지 않습니다.");
				client.runStage(5,bundle);
				
				break;
			}
			client.runStage(3,bundle);
			
			break;
						
		case 3:
			KicaLog.debug("KICA_Client", "Stage03_SendUAFRequestMessage");

			String registRequest = client.buildRequest();
			
			// Sends to serverUrl with type 1; DeregCallback picks up the run when the transport
			// answers.
			UafTransport.send(client.serverUrl, 1, registRequest, client.callback);
				
			break;
		
			
		case 4:
			ProgressUi.show(client.context, client.active);

			if(client.resultIntent == null){					
				client.result = new KICAResult(1001, "전달 인자값이 올바르지 않습니다.");
				client.runStage(5,bundle);
				break;
			}
				
			Bundle resultBundle = client.messenger.processResponse(client.context, client.resultIntent);			
			int iErrorCode = resultBundle.getInt("ErrorCode");
			if (iErrorCode == 0){
				client.result = new KICAResult(iErrorCode, "SUCCESS");
				client.userName = resultBundle.getString("userName");
        		KicaLog.debug("KICA_Client", "Dereg Task: " + client.userName);
        	}
			else
				client.result = new KICAResult(iErrorCode, resultBundle.getString("ErrorMessage"));

			// deregistered becomes true only for code 0, and stage 5 reports that flag.
			if (client.result.getErrorCode() == 0)
				client.deregistered = true;
			
			client.runStage(5,bundle);
        	
			break;
			
		case 5:
			ProgressUi.dismiss();
			
			// client.context must be an Activity, or the casts that follow throw
			// ClassCastException.
			KICADeregistration.mOperationCallback.onDeregistrationResult(client.deregistered, client.result);
			
			((Activity) client.context).finish();
			((Activity) client.context).overridePendingTransition(0, 0);
			
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
