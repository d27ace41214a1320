/*
 * Callbacks for IProtocol requests: success with the parsed protocol, errors as a McardResponse or
 * as protocol plus exception, and the caller's Activity.
 */
package com.talnolix.mcard.network;

import android.app.Activity;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.res.McardResponse;

public interface NetworkListener {
	void onSuccess(IProtocol protocol);
	void onError(McardResponse response);
	void onError(IProtocol protocol, MCardException e);
    Activity getCallerActivity();
}
