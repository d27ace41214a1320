package com.ellazo.android.fido.client.uafprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.client.AsmChannel;
import com.ellazo.android.fido.client.AsmManager;
import com.ellazo.android.fido.client.AsmRequester;
import com.ellazo.android.fido.client.AsmResponseHandler;
import com.ellazo.android.fido.client.ClientLog;
import com.ellazo.android.fido.client.FetchCallback;
import com.ellazo.android.fido.client.HttpFetcher;
import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.DeregistrationRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The UAF client. Started with a UAF_OPERATION intent (then it is procAct) it reads the request,
 * checks the caller's facet against the AppID, discovers the ASMs, and for deregistration sends
 * the requests itself. For registration and authentication it starts itself once more as the
 * process step, which sends to the chosen authenticators; AsmResponseHandler then answers the
 * caller through procAct.
 */
public class UAFClient extends Activity {
	/** State of the client: the RP's operation stage while it runs, 164 once answered. */
	public static int ACCESS_FIDOClient_STATE;
	/** The client activity that answers the RP. */
	public static Activity procAct;

	private static final int REQUEST_PROCESS = 0x0F00;
	/** Authenticators the process step sends to. */
	private static final ArrayList<AuthenticatorInfo> chosen = new ArrayList<AuthenticatorInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// startProcess starts the process step with no extras, so any intent without
			// UAF_OPERATION is that step.
			if (!"UAF_OPERATION".equals(getIntent().getStringExtra("UAFIntentType"))) {
				sendToAuthenticators();
				return;
			}
			// Only the first activity becomes procAct, so the process step answers through it.
			procAct = this;
			// Otherwise the counts and assertions of an earlier run would be mixed into this run's
			// totals.
			AsmRequester.resetCounters();
			AsmResponseHandler.clearAssertions();
			UafProcessState.begin(this);
			String appID = UafProcessState.getAppID();
			if (appID != null && appID.startsWith("https://")) {
				checkTrustedFacets(appID);
			} else if (appID == null || !appID.equals(UafProcessState.getFacetID())) {
				throw new UAFException(7);
			} else {
				AsmRequester.sendDiscovery(this);
			}
		} catch (UAFException e) {
			finishWithResult(e.getErrorCode());
		}
	}

	/** The AppID's trusted facet list must name the caller's facet ID. */
	private void checkTrustedFacets(String appID) {
		HttpFetcher.fetchAsync(appID, new FetchCallback() {
			@Override
			public void onSuccess(String result) {
				final boolean trusted = result != null && listsFacet(result, UafProcessState.getFacetID());
				// runOnUiThread keeps the follow-up on the UI thread, whichever thread fetchAsync
				// calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (trusted)
							AsmRequester.sendDiscovery(UAFClient.this);
						else
							finishWithResult((short) 7);
					}
				});
			}

			@Override
			public void onError(String errMsg) {
				ClientLog.error("ACME_Client", "trusted facets: " + errMsg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A fetch error is treated like an untrusted facet.
						finishWithResult((short) 7);
					}
				});
			}
		});
	}

	private static boolean listsFacet(String trustedFacets, String facetID) {
		try {
			// Malformed JSON, missing arrays or non-string IDs land in the catch and count as not
			// listed. IDs must match exactly.
			JsonObject list = GJson.gson.fromJson(trustedFacets, JsonObject.class);
			for (JsonElement entry : list.getAsJsonArray("trustedFacets")) {
				for (JsonElement id : entry.getAsJsonObject().getAsJsonArray("ids")) {
					if (id.getAsString().equals(facetID))
						return true;
				}
			}
		} catch (RuntimeException e) {
			ClientLog.error("ACME_Client", "trusted facets: " + e.getMessage());
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The process step ends with no result data. Without this return it would hit the null
		// check and finish with 255.
		if (requestCode == REQUEST_PROCESS)
			return;
		try {
			String json = data == null ? null : data.getStringExtra("message");
			if (json == null)
				throw new UAFException(255);
			// Ranges are tested from the highest down, since a GetInfo code also passes every
			// lower bound.
			if (requestCode >= 0x8000000) {
				AsmResponseHandler.receiveGetInfoOut(requestCode, json);
				// Discovery goes on only once every available ASM has answered GetInfo.
				if (AsmManager.currentASMCount == AsmManager.availableASMCount)
					discovered();
			} else if (requestCode >= 0x8000) {
				AsmResponseHandler.receiveGetRegistrationsOut(requestCode, json);
				if (AsmManager.appRegisterRecvCount == AsmManager.availableAppRegisterCount)
					chooseRegistered();
			} else if (requestCode >= 0x4000) {
				AsmResponseHandler.receiveRegisterOut(this, json);
			} else if (requestCode >= 0x2000) {
				AsmResponseHandler.receiveAuthenticateOut(this, json);
			} else if (requestCode >= 0x1000) {
				AsmResponseHandler.receiveDeregistrationOut(this, json);
			}
		} catch (UAFException e) {
			finishWithResult(e.getErrorCode());
		}
	}

	/** Every ASM answered GetInfo: go on with the operation. */
	private void discovered() throws UAFException {
		String op = UafProcessState.getOperation();
		if ("Reg".equals(op)) {
			chosen.clear();
			for (AsmChannel channel : AsmManager.getChannels())
				chosen.addAll(channel.getAuthenticators());
			startProcess();
		} else if ("Auth".equals(op)) {
			AsmRequester.sendGetRegistrations(this);
			// Zero means no GetRegistrations answer will come to reach chooseRegistered, so fail
			// with 5 now.
			if (AsmManager.availableAppRegisterCount == 0)
				throw new UAFException(5);
		} else {
			int sent = 0;
			for (DeregistrationRequest.DeregisterAuthenticator a : UafProcessState.getDeregistrationRequest().getAuthenticators()) {
				if (AsmManager.findChannelByAAID(a.getAaid()) != null) {
					AsmRequester.sendDeregisterIn(this, UafProcessState.getAppID(), a.getAaid(), a.getKeyID());
					sent++;
				}
			}
			// Keys no ASM knows are gone already.
			if (sent == 0)
				finishWithResult((short) 0);
		}
	}

	/** Authentication goes to the authenticators holding keys of this AppID. */
	private void chooseRegistered() throws UAFException {
		chosen.clear();
		for (AsmChannel channel : AsmManager.getChannels()) {
			for (AuthenticatorInfo info : channel.getAuthenticators()) {
				// A null or empty keyID means no key of this AppID, so that authenticator is left
				// out.
				if (info.getKeyID() != null && info.getKeyID().length > 0)
					chosen.add(info);
			}
		}
		startProcess();
	}

	private void startProcess() throws UAFException {
		// Fails with 5 when no authenticator qualifies, so the process step never starts with an
		// empty list.
		if (chosen.isEmpty())
			throw new UAFException(5);
		startActivityForResult(new Intent(this, UAFClient.class), REQUEST_PROCESS);
		overridePendingTransition(0, 0);
	}

	/** The process step: one Register or Authenticate request per chosen authenticator. */
	private void sendToAuthenticators() throws UAFException {
		// chosen is static, so the list filled by the first activity is still there in this new
		// instance.
		boolean register = "Reg".equals(UafProcessState.getOperation());
		for (AuthenticatorInfo info : chosen) {
			if (register)
				AsmRequester.sendRegisterIn(this, UafProcessState.getAppID(), info, UafProcessState.getExclusiveData());
			else
				AsmRequester.sendAuthenticatorIn(this, UafProcessState.getAppID(), info);
		}
	}

	/** Answers the RP with the error code (0: nothing left to do) and ends the client. */
	private void finishWithResult(short errorCode) {
		AsmRequester.resetCounters();
		AsmResponseHandler.clearAssertions();
		Intent result = new Intent();
		result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
		result.putExtra("errorCode", errorCode);
		// Called in the process step, this finishes the step itself and answers through procAct.
		Activity answering = procAct != null ? procAct : this;
		if (answering != this)
			finish();
		answering.setResult(RESULT_OK, result);
		answering.finish();
		answering.overridePendingTransition(0, 0);
	}
}
