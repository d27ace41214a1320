/*
 * Continues registration when the transport answers. A first reply sends the server request to the
 * messenger, and a notify reply checks the server's verdict through the messenger. A failure
 * records an error. Every path that ends the run goes to stage 6.
 */
package com.ellazo.android.fido.client;

import android.os.Bundle;

import com.ellazo.android.fido.rp.api.KICAResult;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class RegCallback implements FidoCallback {
	private RegistrationClient client;

	RegCallback(RegistrationClient client) {
		this.client = client;
	}

	@Override
	public final void onFailure(String errorMessage) {
		ProgressUi.dismiss();
		
		FIDOClientActivity.networkCnt++;
		// On the fifth failure in a row this reports 9000 and resets the shared counter; other
		// failures report 4001.
		if(FIDOClientActivity.networkCnt==5)
		{
			FIDOClientActivity.networkCnt = 0;
			client.result = new KICAResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
		}
		else
		{
			client.result = new KICAResult(4001, errorMessage);
		}
		
		if(client.result.getErrorCode() != 0)
			client.runStage(6, null);
	}

	@Override
	public final void onNotify(String uri) {
		
		// Uses the message stored by stage 4. success becomes true only for code 0, and stage 6
		// runs in both cases.
		Bundle b = client.messenger.notifyResult(client.context, uri, client.message);
		client.result = new KICAResult(b.getInt("ErrorCode"), b.getString("ErrorMessage"));
		FIDOClientActivity.networkCnt = 0;
		if(client.result.getErrorCode() == 0) {
			client.success = true;
		}
		else {
			client.success = false;
		}
		
		client.runStage(6,null);
	}	
	
	@Override
	public final void onSuccess(String strRequest, X509Certificate serverCertificate,
			Hashtable<String, String> resultData) {
		ProgressUi.dismiss();
		
		
		// 162 is passed straight through as the messenger stage. On code 0, no stage is scheduled
		// here.
		client.result = client.sendRequest(serverCertificate, strRequest, 162);
		if (client.result.getErrorCode() != 0)
			client.runStage(6,null);
	}

}
