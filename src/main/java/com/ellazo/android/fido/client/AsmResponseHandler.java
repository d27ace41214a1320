/*
 * Parses each ASM reply JSON into an ASMResponse and turns any nonzero status into a UAFException
 * before using the data. GetInfo and GetRegistrations replies are written back onto AsmManager
 * channels, decoding the channel and authenticator from the request code chosen by AsmRequester.
 * Register and authenticate replies are collected as assertions in static lists. When the receive
 * count equals AsmRequester's send count, the assertions are wrapped into a UAF response message
 * returned through UAFClient.procAct, and both classes' counters and lists are reset.
 * Deregistration replies finish the given activity directly.
 */
package com.ellazo.android.fido.client;

import android.app.Activity;
import android.content.Intent;

import com.ellazo.android.fido.client.asmobj.ASMResponse;
import com.ellazo.android.fido.client.asmobj.AuthenticateOut;
import com.ellazo.android.fido.client.asmobj.GetInfoOut;
import com.ellazo.android.fido.client.asmobj.GetRegistrationOut;
import com.ellazo.android.fido.client.asmobj.RegisterOut;
import com.ellazo.android.fido.client.uafprocess.UAFClient;
import com.ellazo.android.fido.client.uafprocess.UafProcessState;
import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticationResponse;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.ellazo.android.fido.uaf.protocol.RegistrationResponse;

import java.util.ArrayList;

public class AsmResponseHandler {
	/**
	 * Counts successful RegisterOut replies since the last clearAssertions. A reply with a nonzero
	 * status throws before it is counted.
	 */
	private static int regRecvCount;
	private static int authRecvCount;
	/**
	 * Assertions are kept in arrival order and added to the final response in that order.
	 */
	private static ArrayList<AuthenticatorRegistrationAssertion> regAssertions = new ArrayList<AuthenticatorRegistrationAssertion>();
	private static ArrayList<AuthenticatorSignAssertion> authAssertions = new ArrayList<AuthenticatorSignAssertion>();

	public static void clearAssertions(){
		regAssertions.clear();
		authAssertions.clear();

		authRecvCount = 0;
		regRecvCount = 0;
	}

	// Maps ASM status codes to UAF error codes
	private static void throwForStatus(int status) throws UAFException {
		// Statuses 1, 2 and 3 become UAF codes 255, 1 and 999, and any other value, such as 7, is
		// thrown unchanged as UAFException(7). Every path throws, so this method never returns
		// normally.
		if(status == 1) {
			throw new UAFException(255);
		}

		if(status == 2) {
			throw new UAFException(1);
		}

		if(status == 3) {
			throw new UAFException(999);
		}

		throw new UAFException(status);
	}

	public static void receiveGetInfoOut(int requestCode, String responseJson) throws UAFException {
		ClientLog.log("ACME_Client", "receiveGetInfoOut in===================================");

		// Reverses AsmRequester's discovery code, so 0x8000001 gives index 1 into AsmManager's
		// channel list.
		int asmCount = requestCode  - 0x8000000;
		AsmChannel asm = AsmManager.getChannels().elementAt(asmCount);
		ASMResponse asmResponse = new ASMResponse("GetInfoOut");
		asmResponse.fromJSON(responseJson);

		short asmStatus = asmResponse.getStatusCode();
		if (asmStatus != (short)0) {
			throwForStatus(asmStatus);
		}

		GetInfoOut result = (GetInfoOut)asmResponse.getResponseData();
		AuthenticatorInfo[] ais = result.getAuthenticators();
		// A null or empty authenticator list is rejected with UAFException(5), leaving the channel
		// unchanged and currentASMCount not advanced.
		if(ais == null || ais.length == 0) {
			ClientLog.log("ACME_Client", "Authenticators is required field");
			throw new UAFException(5);
		}

		asm.setAuthenticators(ais);

		//ASM count up
		AsmManager.currentASMCount++;

		ClientLog.log("ACME_Client", "receiveGetInfoOut end [currentASMCount] = " + AsmManager.currentASMCount);
	}

	public static void receiveRegisterOut(Activity activity, String responseJson) throws UAFException {
		ClientLog.log("ACME_Client", "receiveRegisterOut = " + responseJson);
		ASMResponse asmResponse = new ASMResponse("RegisterOut");
		asmResponse.fromJSON(responseJson);

		short asmStatus = asmResponse.getStatusCode();
		if (asmStatus != (short)0) {
			throwForStatus(asmStatus);
		}

		RegisterOut ro = (RegisterOut)asmResponse.getResponseData();
		AuthenticatorRegistrationAssertion ara = new AuthenticatorRegistrationAssertion();
		ara.setAssertionScheme(ro.getAssertionScheme());
		ara.setAssertion(ro.getAssertion());
		AsmResponseHandler.regAssertions.add(ara);

		AsmResponseHandler.regRecvCount++;
		ClientLog.log("ACME_Client", "ASMRequester.getRegSendCount()" + AsmRequester.getRegSendCount());
		ClientLog.log("ACME_Client", "regRecvCount " + AsmResponseHandler.regRecvCount);
		// The final response is built only once every RegisterIn sent so far has been answered.
		// With two sends, the first reply just stores its assertion and the second triggers this
		// block.
		if(AsmRequester.getRegSendCount() == AsmResponseHandler.regRecvCount) {
			RegistrationResponse fresponse = new RegistrationResponse(1, 0);
			fresponse.setHeader(UafProcessState.getRegistrationRequest().getHeader());
			fresponse.setFCParams(UafProcessState.getFinalChallenge());
			for(int i=0; i<regAssertions.size(); i++) {
				fresponse.addAssertion(regAssertions.get(i));
			}
			UAFMessage um = new UAFMessage();
			String message = fresponse.toJSON();
			um.setUafProtocolMessage(message);
			ClientLog.log("ACME_Client", "RegistrationResponse : "+message);
			UAFClient.ACCESS_FIDOClient_STATE = 164;

			Intent feintent = new Intent();
			feintent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			feintent.putExtra("componentName", UAFClient.procAct.getComponentName().flattenToString());
			feintent.putExtra("message", um.toJSON());
			feintent.putExtra("errorCode", (short)0);

			// Counters and lists are static, so they are cleared here to let the next flow start
			// from zero.
			AsmRequester.resetCounters();
			AsmResponseHandler.clearAssertions();

			// The activity that received the ASM reply is finished first. The result then goes out
			// through UAFClient.procAct with RESULT_OK, the UAFMessage JSON and error code 0.
			activity.finish();
			activity.overridePendingTransition(0, 0);

			ClientLog.log("ACME_Client", "all received regAssertions.. from ASM...");
			UAFClient.procAct.setResult(Activity.RESULT_OK, feintent);
			UAFClient.procAct.finish();
			UAFClient.procAct.overridePendingTransition(0,0);
		}
	}

	public static void receiveGetRegistrationsOut(int requestCode, String responseJson) throws UAFException	{
		ClientLog.log("ACME_Client", "receiveGetRegistrationsOut in===================================");
		// Decodes the code built in sendGetRegistrations. For 0x18002, bits 16-23 give channel 1,
		// and 0x8002 - 0x8000 gives authenticator position 2.
		int asmIndex = ((requestCode >>> 16)&(0xFF));
		int authIndex = (requestCode & 0xFFFF) - 0x8000;
		ASMResponse asmResponse = new ASMResponse("GetRegistrationOut");
		asmResponse.fromJSON(responseJson);

		short asmStatus = asmResponse.getStatusCode();
		if (asmStatus != (short)0) {
			throwForStatus(asmStatus);
		}

		GetRegistrationOut gro = (GetRegistrationOut)asmResponse.getResponseData();
		// A successful reply without registrations stores nothing but is still counted below.
		if(gro != null && gro.getAppRegs() != null) {
			ClientLog.log("ACME_Client", "AppRegistration is seted..");
			AsmManager.getChannels().get(asmIndex).storeRegistrations(authIndex, gro.getAppRegs());
		}

		AsmManager.appRegisterRecvCount++;

		ClientLog.log("ACME_Client", "receiveGetRegistrationsOut out");
	}

	public static void receiveAuthenticateOut(Activity activity,String responseJson) throws UAFException	{
		ClientLog.log("ACME_Client", "receiveAuthenticateOut = " + responseJson);

		ASMResponse asmResponse = new ASMResponse("AuthenticateOut");
		asmResponse.fromJSON(responseJson);

		short asmStatus = asmResponse.getStatusCode();
		if (asmStatus != (short)0) {
			throwForStatus(asmStatus);
		}

		AuthenticateOut ao = (AuthenticateOut)asmResponse.getResponseData();
		AuthenticatorSignAssertion asa = new AuthenticatorSignAssertion();
		asa.setAssertionScheme(ao.getAssertionScheme());
		asa.setAssertion(ao.getAssertion());

		AsmResponseHandler.authAssertions.add(asa);

		AsmResponseHandler.authRecvCount++;
		ClientLog.log("ACME_Client", "authRecvCount " + AsmResponseHandler.authRecvCount);
		// Uses the same completion rule as registration, applied to the authenticate send and
		// receive counts.
		if(AsmRequester.getAuthSendCount() == AsmResponseHandler.authRecvCount) {
			AuthenticationResponse fresponse = new AuthenticationResponse(1, 0);
			fresponse.setHeader(UafProcessState.getAuthenticationRequest().getHeader());
			fresponse.setFcParams(UafProcessState.getFinalChallenge());
			for(int i=0; i<authAssertions.size(); i++) {
				fresponse.addAssertion(authAssertions.get(i));
			}

			UAFMessage um = new UAFMessage();
			String message = fresponse.toJSON();
			um.setUafProtocolMessage(message);
			ClientLog.log("ACME_Client", "AuthenticateResponse : "+message);
			UAFClient.ACCESS_FIDOClient_STATE = 164;

			Intent feintent = new Intent();
			feintent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			feintent.putExtra("componentName", UAFClient.procAct.getComponentName().flattenToString());
			feintent.putExtra("message", um.toJSON());
			feintent.putExtra("errorCode", (short)0);

			AsmRequester.resetCounters();
			AsmResponseHandler.clearAssertions();

			activity.finish();
			activity.overridePendingTransition(0, 0);

			ClientLog.log("ACME_Client", "all received authAssertion..from ASM...");
			UAFClient.procAct.setResult(Activity.RESULT_OK, feintent);
			UAFClient.procAct.finish();
			UAFClient.procAct.overridePendingTransition(0,0);
		}
	}

	/**
	 * A deregistration reply carries no data to collect, so after the status check the activity
	 * finishes with RESULT_OK immediately. Unlike register and authenticate, the result goes
	 * through the passed activity rather than UAFClient.procAct, and no counter is consulted.
	 */
	public static void receiveDeregistrationOut(Activity activity, String responseJson) throws UAFException	{
		ClientLog.log("ACME_Client", "receiveDeregistrationOut = " + responseJson);

		ASMResponse asmResponse = new ASMResponse(null);
		asmResponse.fromJSON(responseJson);

		short asmStatus = asmResponse.getStatusCode();
		if (asmStatus != (short)0) {
			throwForStatus(asmStatus);
		}

		UAFClient.ACCESS_FIDOClient_STATE = 164;

		Intent feintent = new Intent();
		feintent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
		feintent.putExtra("componentName", activity.getComponentName().flattenToString());
		feintent.putExtra("errorCode", (short)0);

		activity.setResult(Activity.RESULT_OK, feintent);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
