/*
 * Builds UAF ASM requests (GetInfo, Register, Authenticate, Deregister, GetRegistrations) as JSON
 * and launches each one as an activity for result, with the JSON in the intent's "message" extra.
 * Each operation uses its own request-code scheme so that AsmResponseHandler can route the reply:
 * discovery starts at 0x8000000, deregister at 0x1000, authenticate at 0x2000, register at 0x4000,
 * and GetRegistrations at 0x8000 with the ASM index shifted into the upper bits.
 * AsmResponseHandler reads the static send counters to decide when a register or authenticate flow
 * is complete, then calls resetCounters. Register and authenticate need UafProcessState to already
 * hold the final challenge and the matching request.
 */
package com.ellazo.android.fido.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.ellazo.android.fido.client.asmobj.ASMRequest;
import com.ellazo.android.fido.client.asmobj.AuthenticateIn;
import com.ellazo.android.fido.client.asmobj.DeregisterIn;
import com.ellazo.android.fido.client.asmobj.RegisterIn;
import com.ellazo.android.fido.client.asmobj.Request;
import com.ellazo.android.fido.client.uafprocess.UafProcessState;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.Transaction;
import com.ellazo.android.fido.uaf.protocol.Version;

import java.util.List;
import java.util.Vector;

public class AsmRequester {
	private static final String TAG = "ACME_Client";
	/**
	 * Counts RegisterIn launches since the last reset and doubles as the request-code offset, so
	 * the first send uses 0x4000 and the second 0x4001.
	 */
	private static int regSendCount;
	private static int authSendCount;
	private static int deregSendCount;
	/**
	 * This field is private and is assigned nowhere else in this class, so sendDiscovery always
	 * takes its first branch, which targets the ASM activity in this app's own package.
	 */
	private static boolean useFcDiscovery = true;

	public static int getRegSendCount() {
		return regSendCount;
	}

	/**
	 * If the launching intent carries KICADiscoverKey equal to 1, no ASM is contacted and the
	 * activity result is set to RESULT_OK with that key echoed back. Otherwise the AsmManager
	 * counters are zeroed first. availableASMCount then counts this round's GetInfo launches, and
	 * currentASMCount counts the replies that receiveGetInfoOut accepts.
	 */
	public static void sendDiscovery(Activity activity) {

		if(useFcDiscovery) {
			ClientLog.log(TAG, "=== FC Discovery -> ASM ===");

			Version min = new Version();
			min.setMajor((short)1);
			min.setMinor((short)0);

			ASMRequest asmGetInfo = new ASMRequest(null);
			asmGetInfo.setRequestType(Request.GetInfo);
			asmGetInfo.setAsmVersion(min);

			Bundle bundle = activity.getIntent().getExtras();
			// getInt returns 0 when the key is absent, so a missing key takes the normal discovery
			// path.
			int discoverKey = bundle.getInt("KICADiscoverKey");

			if(discoverKey != 1){
				ClientLog.log(TAG, "Discovery Normal Type");

				String message = asmGetInfo.toJSON();

				AsmManager.availableASMCount = 0;
				AsmManager.currentASMCount = 0;
				Intent feintent;
				String pname = activity.getPackageName();
				String cname = "com.ellazo.android.fido.asm.ASMActivity";
				feintent = new Intent();
				feintent.putExtra("message", message);
				feintent.setComponent(new ComponentName(pname, cname));
				feintent.putExtra("message", message);

				// availableASMCount was just zeroed, so this branch launches one ASM with code
				// 0x8000000, and receiveGetInfoOut subtracts 0x8000000 to get channel index 0.
				int reqCode = 0x8000000 + AsmManager.availableASMCount;
				ClientLog.log(TAG, "reqCount : " + reqCode + "/" + 0x8000000 + "," + AsmManager.availableASMCount);
				activity.startActivityForResult(feintent, reqCode);
				activity.overridePendingTransition(0,0);

				AsmManager.putPendingIntent(reqCode, feintent);
				AsmManager.availableASMCount++;

				ClientLog.log(TAG, "availableASMCount = " + AsmManager.availableASMCount);
			}
			else if(discoverKey == 1){
				ClientLog.log(TAG, "Discovery ACME Type(Library Type)");

				Intent intent = new Intent();
				intent.putExtra("KICADiscoverKey", 1);

				activity.setResult(Activity.RESULT_OK, intent);
			}
		}
		else {
			ClientLog.log(TAG, "sendDiscoveryToASM===================================");

			Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setType("application/fido.uaf_asm+json");
			PackageManager packageManager = activity.getPackageManager();
			List<ResolveInfo> availableASMs = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);

			Version min = new Version();
			min.setMajor((short)1);
			min.setMinor((short)0);

			ASMRequest asmGetInfo = new ASMRequest(null);
			asmGetInfo.setRequestType(Request.GetInfo);
			asmGetInfo.setAsmVersion(min);

			Bundle bundle = activity.getIntent().getExtras();
			int discoverKey = bundle.getInt("KICADiscoverKey");

			if(discoverKey != 1){

				String message = asmGetInfo.toJSON();
				ClientLog.log(TAG, "asmGetInfo : " + message + "// list : "+availableASMs.size());
				AsmManager.availableASMCount = 0;
				AsmManager.currentASMCount = 0;
				for (ResolveInfo r : availableASMs) {
					ClientLog.log(TAG, "packageName : " + r.activityInfo.packageName);
					ClientLog.log(TAG, "permission : " + r.activityInfo.permission);

					// Only ASM activities that declare no permission are launched. One that
					// requires a permission is logged and skipped and takes no request code.
					if(r.activityInfo.permission == null || r.activityInfo.permission.isEmpty()) {
						Intent feintent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
						feintent.addCategory("android.intent.category.DEFAULT");
						feintent.setType("application/fido.uaf_asm+json");
						feintent.putExtra("message", message);
						feintent.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));

						// Codes follow launch order. With two eligible ASMs the codes are
						// 0x8000000 and 0x8000001, which receiveGetInfoOut turns back into indexes
						// 0 and 1 of AsmManager's channel list.
						int reqCode = 0x8000000 + AsmManager.availableASMCount;
						ClientLog.log(TAG, "reqCount : " + reqCode + "/" + 0x8000000 + "," + AsmManager.availableASMCount);
						activity.startActivityForResult(feintent, reqCode);
						activity.overridePendingTransition(0,0);

						AsmManager.putPendingIntent(reqCode, feintent);
						AsmManager.availableASMCount++;

						ClientLog.log(TAG, "availableASMCount = " + AsmManager.availableASMCount);
					}
				}
			}
			else if(discoverKey == 1){

				Intent resultIntent = new Intent();
				resultIntent.putExtra("KICADiscoverKey", 1);

				activity.setResult(Activity.RESULT_OK, resultIntent);
			}
		}
	}

	/**
	 * Throws UAFException(255) before any work if UafProcessState has no final challenge. The app
	 * ID is the caller's origin, and the transactions come from the stored authentication request.
	 */
	public static void sendAuthenticatorIn(Activity activity, String origin, AuthenticatorInfo info) throws UAFException {
		ClientLog.log(TAG, "sendAuthenticatorInToASM===================================");
		String finalChallenge = UafProcessState.getFinalChallenge();
		if(finalChallenge == null) {
			throw new UAFException(255);
		}
		// The channel returned by findChannel supplies the intent that carries the request, so the
		// message extra set below replaces any earlier one on that intent.
		AsmChannel selected = AsmManager.findChannel(info);
		selected.selectAuthenticator(info);

		Transaction[] transactions = UafProcessState.getAuthenticationRequest().getTransaction();
		String applicationID = origin;
		AuthenticateIn authenticateIn = new AuthenticateIn();
		authenticateIn.setAppID(applicationID);
		authenticateIn.setTransaction(transactions);
		authenticateIn.setFinalChallenge(finalChallenge);
		authenticateIn.setKeyIDs(info.getKeyID());

		ClientLog.log(TAG, "Info===================================");
		ClientLog.log(TAG, "KeyID Size : " + info.getKeyID().length);
		for(int i=0; i<info.getKeyID().length; i++ ) {
			ClientLog.log(TAG, "KeyID[" + i + "] : " + info.getKeyID()[i]);
		}
		ClientLog.log(TAG, "=======================================");

		ASMRequest authenticateRequest = new ASMRequest("AuthenticateIn");
		authenticateRequest.setRequestType(Request.Authenticate);
		authenticateRequest.setAsmVersion(new Version(1, 0));
		authenticateRequest.setAuthenticatorIndex(info.getAuthenticatorIndex());
		authenticateRequest.setArgs(authenticateIn);

		String message = authenticateRequest.toJSON();
		ClientLog.log(TAG, "sendAuth : " + message);
		selected.getIntent().putExtra("message", message);
		// The request code is 0x2000 plus the number of authenticate requests already sent, so the
		// third send uses 0x2002. The counter advances only after the launch, and
		// receiveAuthenticateOut compares its receive count against it.
		activity.startActivityForResult(selected.getIntent(), (authSendCount + 0x2000));
		activity.overridePendingTransition(0,0);
		AsmRequester.authSendCount++;

		ClientLog.log(TAG, "authSendCount is " + authSendCount);
	}

	/**
	 * Throws UAFException(255) if the stored registration request has no username or there is no
	 * final challenge.
	 */
	public static void sendRegisterIn(Activity activity, String applicationID, AuthenticatorInfo info, String kExclusiveData) throws UAFException {
		ClientLog.log(TAG, "sendRegisterInToASM===================================");
		String username = null;
		String finalChallenge = null;

		username = UafProcessState.getRegistrationRequest().getUsername();
		finalChallenge = UafProcessState.getFinalChallenge();
		if(username == null || finalChallenge == null){
			throw new UAFException(255);
		}

		AsmChannel selected = AsmManager.findChannel(info);
		selected.selectAuthenticator(info);

		// The attestation type defaults to 0x3E07. It is replaced by the authenticator's own type
		// only when the authenticator lists exactly one, so with zero or several listed the
		// default is sent.
		Short attType = (short)0x3E07;
		if(info.getAttestationTypes().length == 1) {
			attType = info.getAttestationTypes()[0];
		}
		RegisterIn ri = new RegisterIn();
		ri.setAppID(applicationID);
		ri.setUsername(username);
		ri.setFinalChallenge(finalChallenge);
		ri.setAttestationType(attType);

		ASMRequest registerRequest = new ASMRequest("RegisterIn");
		registerRequest.setRequestType(Request.Register);
		registerRequest.setAsmVersion(new Version(1, 0));
		registerRequest.setAuthenticatorIndex(info.getAuthenticatorIndex());
		registerRequest.setArgs(ri);

		ClientLog.log(TAG, "kExclusiveData: " + kExclusiveData);
		String message = registerRequest.toJSON();
		selected.getIntent().putExtra("message", message);

		ClientLog.log(TAG, "sendReg : " + message);
		ClientLog.log(TAG, "selected intent is " + selected.getIntent());
		// While each count stays below 0x1000, the 0x4000 band stays apart from the 0x1000 and
		// 0x2000 bands used by deregister and authenticate.
		activity.startActivityForResult(selected.getIntent(), (AsmRequester.regSendCount + 0x4000));
		activity.overridePendingTransition(0,0);
		AsmRequester.regSendCount++;
		ClientLog.log(TAG, "reqSendCount is " + regSendCount);
	}

	/**
	 * Sends one Deregister request for a single key ID to the ASM holding the authenticator with
	 * this AAID. If no channel matches the AAID, or that channel reports index -1, the method
	 * returns without sending and without touching the counter.
	 */
	public static void sendDeregisterIn(Activity activity, String appID, String aaid, String keyID) throws UAFException {
		ClientLog.log(TAG, "sendDeregisterInToASM...");
		AsmChannel dregasm;
		if((dregasm = AsmManager.findChannelByAAID(aaid)) == null) {
			return;
		}

		Short asmAuthenticatorIndex = dregasm.getAuthenticatorIndexByAaid(aaid);
		ClientLog.log(TAG, "dregasm.getAuthenticatorIndexByAAID(" + aaid + ") = " + asmAuthenticatorIndex);

		if(asmAuthenticatorIndex == -1) {
			return;
		}

		DeregisterIn di = new DeregisterIn();
		di.setAppID(appID);
		di.setKeyID(keyID);
		ClientLog.log(TAG, "appID : " + appID + " keyID : " + keyID);

		ASMRequest deregisterIn = new ASMRequest("DeregisterIn");
		deregisterIn.setRequestType(Request.Deregister);
		deregisterIn.setAsmVersion(new Version(1, 0));
		deregisterIn.setAuthenticatorIndex(asmAuthenticatorIndex);
		deregisterIn.setArgs(di);

		String deregisterInStr = deregisterIn.toJSON();
		ClientLog.log(TAG, "sendDeg : " + deregisterInStr);
		dregasm.getIntent().putExtra("message", deregisterInStr);
		activity.startActivityForResult(dregasm.getIntent(), (deregSendCount + 0x1000));
		activity.overridePendingTransition(0,0);
		AsmRequester.deregSendCount++;

		ClientLog.log(TAG, "deRegSendCount is " + deregSendCount);
	}

	public static int getAuthSendCount() {
		return authSendCount;
	}

	/**
	 * Sends one activity launch per authenticator on every known ASM channel.
	 * availableAppRegisterCount ends as the total number of launches. appRegisterRecvCount is
	 * zeroed here and incremented by receiveGetRegistrationsOut for each successful reply.
	 */
	public static void sendGetRegistrations(Activity activity) {
		AsmManager.availableAppRegisterCount = 0;
		AsmManager.appRegisterRecvCount = 0;
		Version min = new Version();
		min.setMajor((short)1);
		min.setMinor((short)0);

		ClientLog.log(TAG, ">>> ASMList : " + AsmManager.getChannels().size());

		int asmCount = 0;
		for (AsmChannel asm: AsmManager.getChannels()) {


			ClientLog.log(TAG, "sendGetRegistrationsToASM===================================");
			ClientLog.log(TAG, ">>> ASMManager.availableAppRegisterCount : "+AsmManager.availableAppRegisterCount);
			// Authenticators are reloaded before the requests are built. The same channel intent
			// is reused for every authenticator, with its message extra overwritten just before
			// each launch.
			asm.loadAuthenticators();
			Vector<AuthenticatorInfo> authinfos = asm.getAuthenticators();
			ClientLog.log(TAG, "authinfos.length" + authinfos.size());
			if(authinfos != null) {
				int authCount = 0;
				for (AuthenticatorInfo authinfo : authinfos) {
					ClientLog.log(TAG, "authenticator info : "+authinfo.getAuthenticatorIndex());
					ASMRequest getRegistration = new ASMRequest(null);
					getRegistration.setRequestType(Request.GetRegistrations);
					getRegistration.setAsmVersion(min);
					getRegistration.setAuthenticatorIndex(authinfo.getAuthenticatorIndex());

					asm.getIntent().putExtra("message", getRegistration.toJSON());

					// request code: ASM index in the upper 16 bits, authenticator index below 0x8000 offset
					int subStatus = authCount;
					// For example, the second channel (asmCount 1) and its third authenticator
					// (authCount 2) give 0x8000 + 0x10000 + 2 = 0x18002. authCount is the position
					// in the channel's list, not the authenticator's own index.
					int requestCode = 0x8000 + (asmCount<<16) + subStatus;
					ClientLog.log(TAG, "***asmCount = " + asmCount);
					ClientLog.log(TAG, "***reqcode = " + requestCode);
					activity.startActivityForResult(asm.getIntent(), requestCode);
					activity.overridePendingTransition(0,0);
					authCount++;
				}
				AsmManager.availableAppRegisterCount += authCount;
			}

			asmCount++;
		}
		ClientLog.log(TAG, "***ASMManager.availableAppRegisterCount = " + AsmManager.availableAppRegisterCount);
	}

	/**
	 * AsmResponseHandler calls this once a register or authenticate flow has all its replies, so
	 * the next flow's codes start again at 0x1000, 0x2000 and 0x4000.
	 */
	public static void resetCounters() {
		deregSendCount = 0;
		authSendCount = 0;
		regSendCount = 0;
	}

}
