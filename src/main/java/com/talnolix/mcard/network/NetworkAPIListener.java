/*
 * Callbacks for API protocol requests: success with the protocol, an Hpoint list or a JSONObject,
 * errors with protocol and exception, and the caller's Activity.
 */
package com.talnolix.mcard.network;

import android.app.Activity;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Hpoint;

import java.util.ArrayList;

import org.json.JSONObject;

public interface NetworkAPIListener {
	void onSuccess(IAPIProtocol protocol);
	void onSuccess(ArrayList<Hpoint> arrayList);
	void onError(IAPIProtocol protocol, MCardException e);
    Activity getCallerActivity();
    void onSuccess(JSONObject jsonObject);
}
