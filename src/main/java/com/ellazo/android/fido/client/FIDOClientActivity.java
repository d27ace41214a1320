package com.ellazo.android.fido.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Hashtable;

/**
 * Hosts one RP operation (registration, authentication or deregistration client) from the
 * entry point's request to its final report; the client finishes it.
 */
public class FIDOClientActivity extends Activity {
	public static final String EXTRA_OPERATION = "operation";
	public static final String EXTRA_PARAMS = "params";
	public static final String EXTRA_SERVER_URL = "serverUrl";
	public static final String EXTRA_RESPONSE_URL = "responseUrl";
	public static final String EXTRA_CONNECT_TIMEOUT = "connectTimeout";
	public static final String EXTRA_READ_TIMEOUT = "readTimeout";

	public static final int OP_REGISTRATION = 0;
	public static final int OP_AUTHENTICATION = 1;
	public static final int OP_DEREGISTRATION = 2;

	/** Consecutive network failures, shared by the clients; the fifth reports 9000. */
	public static int networkCnt = 0;

	private RegistrationClient registration;
	private AuthenticationClient authentication;
	private DeregistrationClient deregistration;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		// Only the Hashtable class is checked at runtime; wrong entry types surface later, where
		// entries are read.
		Hashtable<String, String> params = (Hashtable<String, String>) in.getSerializableExtra(EXTRA_PARAMS);
		String serverUrl = in.getStringExtra(EXTRA_SERVER_URL);
		String responseUrl = in.getStringExtra(EXTRA_RESPONSE_URL);
		// Time-outs are in milliseconds, 10000 each when the extra is absent.
		int connectTimeout = in.getIntExtra(EXTRA_CONNECT_TIMEOUT, 10000);
		int readTimeout = in.getIntExtra(EXTRA_READ_TIMEOUT, 10000);

		// Any operation value other than 1 or 2, or none at all, runs a registration.
		switch (in.getIntExtra(EXTRA_OPERATION, OP_REGISTRATION)) {
		case OP_AUTHENTICATION:
			// The authentication client keeps the request address as userId and the response
			// address as sessionId; AuthTask sends to them.
			authentication = new AuthenticationClient(this, params, null, serverUrl, responseUrl, connectTimeout, readTimeout);
			authentication.runStage(1, null);
			break;
		case OP_DEREGISTRATION:
			deregistration = new DeregistrationClient(this, params, serverUrl, connectTimeout, readTimeout);
			deregistration.runStage(1, null);
			break;
		default:
			registration = new RegistrationClient(this, params, serverUrl, responseUrl, connectTimeout, readTimeout);
			registration.runStage(1, null);
			break;
		}
	}

	/** The UAF client's answer (UafMessenger.REQUEST_UAF) continues the client at stage 4. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are not the UAF client's answer and leave the stages untouched.
		if (requestCode != UafMessenger.REQUEST_UAF)
			return;
		// Each instance creates exactly one client, so only one branch applies. data may be null
		// when the UAF client returned nothing.
		if (registration != null) {
			registration.setResultIntent(data);
			registration.runStage(4, null);
		} else if (authentication != null) {
			authentication.setResultIntent(data);
			authentication.runStage(4, null);
		} else if (deregistration != null) {
			deregistration.setResultIntent(data);
			deregistration.runStage(4, null);
		}
	}
}
