/*
 * Continues a deregistration after the server round trip. On failure it records an error and jumps
 * to the final stage 5. On success it passes the confirm key to the app callback and sends the
 * server request to the messenger.
 */
package com.ellazo.android.fido.client;

import com.ellazo.android.fido.rp.api.KICADeregistration;
import com.ellazo.android.fido.rp.api.KICAResult;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class DeregCallback implements FidoCallback {
	private DeregistrationClient client;

	DeregCallback(DeregistrationClient client) {
		this.client = client;
	}

	@Override
	public final void onFailure(String errorMessage) {
		ProgressUi.dismiss();
		
		FIDOClientActivity.networkCnt++;
		// The shared counter reports 9000 on the fifth failure in a row and then restarts; earlier
		// failures report 4001 with the transport's message.
		if(FIDOClientActivity.networkCnt==5)
		{
			FIDOClientActivity.networkCnt = 0;
			client.result = new KICAResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
		}
		else
		{
			client.result = new KICAResult(4001, errorMessage);	
		}
		// Both failure codes are non-zero, so stage 5 always follows.
		if(client.result.getErrorCode() != 0)
			client.runStage(5, null);
		
	}

	@Override
	public final void onNotify(String uri){
	}	
	
	@Override
	public final void onSuccess(String strRequest, X509Certificate serverCertificate,
			Hashtable<String, String> resultData) {
		String key;
		ProgressUi.dismiss();

        key = resultData.get("X-DEREG-ConfirmKey");
        KICADeregistration.mOperationCallback.getConfirmKey(key);

		client.result = client.sendRequest(serverCertificate, strRequest, 194);
		
		// A successful reply resets the shared failure count.
		FIDOClientActivity.networkCnt = 0;
		if (client.result.getErrorCode() != 0)
			client.runStage(5,null);		
	}

}
