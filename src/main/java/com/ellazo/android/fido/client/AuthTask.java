package com.ellazo.android.fido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.rp.api.KICAAuthentication;
import com.ellazo.android.fido.rp.api.KICAResult;

/**
 * Each instance runs one authentication stage; all stage work happens on the main thread in
 * onPostExecute. Stages as in RegTask: 1 start, 3 send the GetUAFRequest, 4 read the UAF
 * response, 5 send it to the server, 6 report.
 */
final class AuthTask extends AsyncTask<Object, Object, Object> {
	private AuthenticationClient client;

	private int iStage = -1;
	private Bundle bundle = null;

	AuthTask(AuthenticationClient c, byte unused) {
		client = c;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Runs off the main thread and only carries the stage and bundle over; onPostExecute reads
		// them after this returns.
		iStage = (Integer) params[0];
		bundle = (Bundle) params[1];
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		switch (iStage) {
		case 1:
			ProgressUi.show(client.context, client.active);
			client.runStage(3, bundle);
			break;

		case 3:
			client.messenger.setRequest(client.buildRequestForMessenger());
			// userId holds the address the request is fetched from.
			UafTransport.send(client.userId, 1, client.buildRequest(), client.callback);
			break;

		case 4:
			ProgressUi.show(client.context, client.active);
			// Null when the UAF client activity returned no data; reported as 1001.
			if (client.resultIntent == null) {
				client.result = new KICAResult(1001, "전달 인자값이 올바르지 않습니다.");
				client.runStage(6, bundle);
				break;
			}
			client.result = client.processResponse(client.resultIntent);
			// Cleared so that a later stage 4 cannot process the same answer twice.
			client.resultIntent = null;
			if (client.result.getErrorCode() != 0) {
				KicaLog.debug(client.tag, "Error>> Check LastError() API");
				client.runStage(6, bundle);
				break;
			}
			client.runStage(5, bundle);
			break;

		case 5:
			// sessionId holds the address the response is sent to.
			UafTransport.send(client.sessionId, 2, client.message, client.callback);
			break;

		case 6:
			ProgressUi.dismiss();
			// On success the messenger holds the server post data, or the request set in stage 3
			// when the reply had none.
			if (client.success)
				KICAAuthentication.mOperationCallback.onUAFAuthenticationRequestAndBindingResult(client.messenger.getRequest());
			KICAAuthentication.mOperationCallback.onAuthenticationResult(client.success, client.result);

			((Activity) client.context).finish();
			((Activity) client.context).overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}
}
