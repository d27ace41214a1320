/*
 * Turns UafTransport callbacks for an AuthenticationClient into its result: failures and the
 * server's final reply move to stage 6, while a fetched UAF request is handed to the UAF client.
 * When that handoff succeeds, the flow resumes in FIDOClientActivity at stage 4.
 */
package com.ellazo.android.fido.client;

import com.ellazo.android.fido.rp.api.KICAResult;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

/**
 * Maps transport results for authentication; any error jumps to stage 6, the final report.
 */
final class AuthCallback implements FidoCallback {
	/** Client state of an authentication request handed to the UAF client. */
	private static final int STAGE_AUTHENTICATION = 178;

	private AuthenticationClient client;

	AuthCallback(AuthenticationClient client) {
		this.client = client;
	}

	@Override
	public final void onFailure(String errorMessage) {
		ProgressUi.dismiss();

		// The count is shared by all clients: after four failures in a row, the fifth reports 9000
		// and resets the count to 0.
		FIDOClientActivity.networkCnt++;
		if (FIDOClientActivity.networkCnt == 5) {
			FIDOClientActivity.networkCnt = 0;
			client.result = new KICAResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
		} else {
			client.result = new KICAResult(4001, errorMessage);
		}
		client.runStage(6, null);
	}

	@Override
	public final void onNotify(String serverResponse) {
		client.result = client.processNotify(serverResponse);
		// Any server reply clears the failure streak, even one that carries an error code.
		FIDOClientActivity.networkCnt = 0;
		client.success = client.result.getErrorCode() == 0;
		client.runStage(6, null);
	}

	@Override
	public final void onSuccess(String uafRequest, X509Certificate serverCertificate,
			Hashtable<String, String> headers) {
		ProgressUi.dismiss();

		client.result = client.sendRequest(serverCertificate, uafRequest, client.challenge, STAGE_AUTHENTICATION);
		// On a 0 result nothing more happens here; the flow continues when the UAF client answers.
		if (client.result.getErrorCode() != 0)
			client.runStage(6, null);
	}
}
