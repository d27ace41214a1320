package com.ellazo.android.fido.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.client.uafprocess.UAFClient;
import com.ellazo.android.fido.rp.api.exception.KICARPException;
import com.ellazo.android.fido.uaf.application.ServerResponse;
import com.ellazo.android.fido.uaf.application.UAFMessage;

/**
 * Talks to the UAF client (UAFClient) for one RP operation: hands it the server's UAF request,
 * reads its UAF response, and reads the server's verdict on that response. Results are Bundles
 * with ErrorCode (0 for success) and ErrorMessage.
 */
public class UafMessenger {
	/** Request code of the UAF client activity. */
	static final int REQUEST_UAF = 0x0FAF;

	private String request;
	private boolean retry;

	public void setRequest(String request) {
		this.request = request;
	}

	/** The kept request; after a successful notifyResult, the server's post data. */
	public String getRequest() {
		return request;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	/**
	 * Starts the UAF client for result on the operation's activity with the UAF request, the
	 * channel binding and, when given, the K-FIDO exclusive data. stage is the client state of
	 * the running operation.
	 */
	public Bundle processRequest(Context context, String uafRequest, String channelBinding, int stage,
			String intentType, String exclusiveData) {
		Bundle bundle = new Bundle();
		// Without a request the UAF client is not started, and a PROTOCOL_ERROR bundle is returned
		// at once.
		if (uafRequest == null) {
			bundle.putInt("ErrorCode", KICARPException.getFIDOResultError(KICARPException.PROTOCOL_ERROR));
			bundle.putString("ErrorMessage", KICARPException.getErrorMessage(KICARPException.PROTOCOL_ERROR));
			return bundle;
		}
		UAFMessage message = new UAFMessage();
		message.setUafProtocolMessage(uafRequest);

		Intent intent = new Intent(context, UAFClient.class);
		intent.putExtra("UAFIntentType", intentType);
		intent.putExtra("message", message.toJSON());
		intent.putExtra("channelBindings", channelBinding);
		intent.putExtra("kExclusiveData", exclusiveData);
		// Set before starting so the UAF client sees this operation's stage while it runs.
		UAFClient.ACCESS_FIDOClient_STATE = stage;
		((Activity) context).startActivityForResult(intent, REQUEST_UAF);
		((Activity) context).overridePendingTransition(0, 0);

		// 0 only means the UAF client was started; its answer arrives later in the activity's
		// onActivityResult.
		bundle.putInt("ErrorCode", 0);
		return bundle;
	}

	/** Reads the UAF client's result: MessageData holds the UAF response message, if any. */
	public Bundle processResponse(Context context, Intent intent) {
		Bundle bundle = new Bundle();
		// UAFClient puts errorCode as a short; a missing extra reads as KICARPException.UNKNOWN.
		short errorCode = intent.getShortExtra("errorCode", KICARPException.UNKNOWN);
		if (errorCode != 0) {
			bundle.putInt("ErrorCode", KICARPException.getFIDOResultError(errorCode));
			bundle.putString("ErrorMessage", KICARPException.getErrorMessage(errorCode));
			return bundle;
		}
		bundle.putInt("ErrorCode", 0);
		// A deregistration answers without a message.
		String message = intent.getStringExtra("message");
		if (message != null)
			bundle.putString("MessageData", UAFMessage.fromJSON(message).getUafProtocolMessage());
		return bundle;
	}

	/**
	 * Reads the server's reply (a ServerResponse) to the sent UAF response message. Status 1200
	 * is success; the reply's post data is then kept as the request to hand to the RP.
	 */
	public Bundle notifyResult(Context context, String serverResponse, String uafResponse) {
		Bundle bundle = new Bundle();
		ServerResponse response;
		try {
			// A body that fails to parse is treated like an empty reply: PROTOCOL_ERROR.
			response = ServerResponse.fromJSON(serverResponse);
		} catch (RuntimeException e) {
			response = null;
		}
		if (response == null) {
			bundle.putInt("ErrorCode", KICARPException.getFIDOResultError(KICARPException.PROTOCOL_ERROR));
			bundle.putString("ErrorMessage", KICARPException.getErrorMessage(KICARPException.PROTOCOL_ERROR));
		} else if (response.getStatusCode() == 1200) {
			// Without post data, the request set before sending stays the one handed to the RP.
			if (response.getPostData() != null)
				request = response.getPostData();
			bundle.putInt("ErrorCode", 0);
			bundle.putString("ErrorMessage", KICARPException.getErrorMessage(KICARPException.NO_ERROR));
		} else {
			// Any other status is passed through as the error code itself, with the server's
			// description as the message.
			bundle.putInt("ErrorCode", response.getStatusCode());
			bundle.putString("ErrorMessage", response.getDescription());
		}
		return bundle;
	}
}
