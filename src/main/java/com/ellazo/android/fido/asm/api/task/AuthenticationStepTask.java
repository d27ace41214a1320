/*
 * Runs one numbered stage of a FIDO UAF authenticate operation each time it is executed. All
 * working state (request, authenticator, sign command and response, status) lives on the shared
 * AuthenticationTask, and each stage passes the next stage number to that task's executeTask. The
 * normal path is 1 → 5 → 7 → 8 → 9 → 12 → 13. There are three detours: stage 5 may open a
 * transaction confirmation dialog whose answer stage 6 reads, stage 8 may route through local user
 * verification (3, 4), and stage 9 may route through user name selection (10, 11). Every failure
 * sets m_statusCode and jumps to stage 13, which hands the JSON result to the activity and
 * finishes it.
 */
package com.ellazo.android.fido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.AuthSignProcessor;
import com.ellazo.android.fido.asm.SignCmdResponse;
import com.ellazo.android.fido.asm.UserNameKeyHandle;
import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.api.obj.AuthenticateOut;
import com.ellazo.android.fido.asm.api.obj.AuthenticateResponse;
import com.ellazo.android.fido.uaf.protocol.Transaction;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

final class AuthenticationStepTask extends AsyncTask<Object, Void, Void> {

	/**
	 * Shared state holder: each run reads what earlier stages stored on it and writes what later
	 * stages need.
	 */
	private AuthenticationTask task = null;

	/**
	 * Stage number and bundle of the current run, copied from the execute arguments; they stay -1
	 * and null until runStage runs.
	 */
	private int stage = -1;
	private Bundle stageParams = null;


	private AuthenticationStepTask(AuthenticationTask task) {
		this.task = task;
	}

	/**
	 * The byte argument is not used; this is the constructor the package calls, and it delegates
	 * to the private one.
	 */
	AuthenticationStepTask(AuthenticationTask task, byte ignored) {
		this(task);
	}


	/**
	 * Runs on AsyncTask's background thread and delegates entirely to runStage; the pre- and
	 * post-execute overrides add nothing beyond the base class.
	 */
	@Override protected final Void doInBackground(Object... params) {
		return this.runStage(params);
	}

	@Override protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override protected final void onPostExecute(Void v) {
		super.onPostExecute(v);
	}

	/**
	 * params[0] must be an Integer stage number and params[1] a Bundle, otherwise the casts throw
	 * ClassCastException. A stage number with no case does nothing and schedules no further stage.
	 * Each case first records its number in m_currentStage.
	 */
	private Void runStage(Object... params) {
		this.stage = (Integer) params[0];
		this.stageParams = (Bundle) params[1];

		switch (this.stage) {
		case 1: // build the authenticate request and look up the authenticator
			this.task.m_currentStage = 1;
			this.task.m_request = this.task.createAuthenticateRequest();

			// A null request or an unknown authenticator index both end the flow with status 1 at
			// stage 13.
			if (this.task.m_request == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(13, this.stageParams);
				return null;
			} else {
				this.task.m_authenticateIn = this.task.m_request.getArgs();

				short aidx = this.task.m_request.getAuthenticatorIndex();
				this.task.m_authenticator = this.task.m_asmDbHelper.getASMAuthenticator(aidx);

				if (this.task.m_authenticator == null) {
					this.task.m_statusCode = 1;
					this.task.executeTask(13, this.stageParams);
					return null;
				} else {
					this.task.m_UVToken = this.task.m_asmDbHelper.getUVToken();

					// Stage 5 comes next, and it moves straight on to stage 7 when the request
					// carries no transaction.
					this.task.executeTask(5, this.stageParams);
					return null;
				}
			}
		case 2:
			// Re-enters at stage 5 without rebuilding the request, so m_authenticateIn must
			// already have been set by stage 1.
			this.task.m_currentStage = 2;
			this.task.executeTask(5, this.stageParams);
			return null;
		case 3: // start the local verification activity
			this.task.m_currentStage = 3;

			// Stops after starting the activity and schedules no stage; stage 4 expects a bundle
			// holding the verification result and, under bundle_respTLV, the sign response.
			byte[] param = this.task.reCombinationSignCMD();
			this.task.m_activity.startLocalVerificationActivity(1, param, this.task.isKFIDO);

			return null;
		case 4: // check the result of user verification
			this.task.m_currentStage = 4;

			Bundle bundle = this.stageParams;
			// A zero code means verification passed: the bundle's bundle_respTLV becomes the sign
			// response that stage 9 parses. Any other code is passed through unchanged as the
			// status.
			short errCode = this.task.checkUserVerification(bundle);
			if (errCode == 0) {
				this.task.m_signRespTLV = bundle.getByteArray("bundle_respTLV");
				this.task.executeTask(9, bundle);
			} else {
				this.task.m_statusCode = errCode;
				this.task.executeTask(13, bundle);
			}
			return null;
		case 5: // show the transaction content for confirmation
			this.task.m_currentStage = 5;
			Transaction[] transactions = this.task.m_authenticateIn.getTransaction();
			if (transactions == null) {
				this.task.executeTask(7, this.stageParams);
				return null;
			} else {
				// selectTransaction picks one transaction from the array; only text/plain and
				// image/png are handled, compared without regard to case.
				this.task.m_transaction = this.task.selectTransaction(transactions);
				if (this.task.m_transaction.getContentType().equalsIgnoreCase("text/plain") == true) {
					// The content is base64url-decoded and turned into a String using the platform
					// default charset.
					String text = new String(Base64URLHelper.decode(this.task.m_transaction.getContent()));

					// Stops here; stage 6 reads the user's answer from the bundle key userconfirm.
					this.task.m_activity.openTransactionContentConfirmDialog(text);
					return null;
				} else if (this.task.m_transaction.getContentType().equalsIgnoreCase("image/png") == true) {
					byte[] buffer = Base64URLHelper.decode(this.task.m_transaction.getContent());

					this.task.m_activity.openTransactionImageConfirmDialog(buffer);
					return null;
				} else {
					// unsupported content type
					this.task.m_statusCode = 1;
					this.task.executeTask(13, this.stageParams);
				}
			}
			break;
		case 6: // check the user's transaction confirmation
			this.task.m_currentStage = 6;

			Bundle bundle0 = this.stageParams;
			// A missing userconfirm key reads as false, so the flow ends with status 3 exactly as
			// when the user declines.
			boolean userConfirm = bundle0.getBoolean("userconfirm");
			if (userConfirm == true) {
				this.task.executeTask(7, bundle0);
				return null;
			}
			this.task.m_statusCode = 3;
			this.task.executeTask(13, bundle0);
			break;
		case 7: // build the sign command
			this.task.m_currentStage = 7;

			// Builds the sign command in this order: key handle access token, final challenge
			// hash, stored key handles for the authenticator's AAID, then the encoded TLV. A null
			// at any step ends the flow, with status 2 for missing key handles and status 1
			// otherwise.
			byte[] KHAccessToken = this.task.createKHAccessToken();
			if(KHAccessToken == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(13, this.stageParams);
				return null;
			}

			String finalChallenge = this.task.m_authenticateIn.getFinalChallenge();

			byte[] finalChallengeHash = this.task.hashFinalChallenge(finalChallenge);
			if(finalChallengeHash == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(13, this.stageParams);
				return null;
			}

			Logger2.debug("KICA_ASM",  "aaid: " + this.task.m_authenticator.getAaid());

			this.task.m_keyHandles = this.task.getKeyHandles(this.task.m_authenticator.getAaid());

			Logger2.debug("KICA_ASM",  "m_keyHandles: " + this.task.m_keyHandles);

			if (this.task.m_keyHandles == null) {
				this.task.m_statusCode = 2;
				this.task.executeTask(13, this.stageParams);
				return null;
			}

			this.task.m_signCmdTLV = this.task.createSignCmdTLV(finalChallengeHash, KHAccessToken);
			if(this.task.m_signCmdTLV == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(13, this.stageParams);
				return null;
			}

			this.task.executeTask(8, this.stageParams);
			return null;
		case 8: // run the sign command
			this.task.m_currentStage = 8;

			// There are three outcomes. An exception whose message matches ErrorKeyStore gives
			// status 9001, and any other exception or a null response gives status 1. A non-null
			// response moves on to stage 3 or stage 9.
			AuthSignProcessor signProcessor = new AuthSignProcessor();
			try {
				this.task.m_signRespTLV = signProcessor.processSignCommand(this.task.m_activity, this.task.m_signCmdTLV, true);
			} catch (Exception e) {
				if (e.getMessage() == "ErrorKeyStore") {
					this.task.m_statusCode = 9001;
					this.task.executeTask(13, this.stageParams);
					return null;
				} else {
					this.task.m_statusCode = 1;
					this.task.executeTask(13, this.stageParams);
					return null;
				}
			}
			if (this.task.m_signRespTLV != null) {
				// a two-byte 0x10 0x04 response requires local verification first
				if (this.task.m_signRespTLV.length == 2 && (short)(this.task.m_signRespTLV[0] & 0xff) == 0x10 && (short)(this.task.m_signRespTLV[1] & 0xff) == 0x4) {
					this.task.executeTask(3, this.stageParams);
				} else {
					this.task.executeTask(9, this.stageParams);
				}
			} else {
				this.task.m_statusCode = 1;
				this.task.executeTask(13, this.stageParams);
			}
			return null;
		case 9: // decode the sign response
			this.task.m_currentStage = 9;

			try {
				// m_signRespTLV comes either from stage 8 or, after local verification, from stage
				// 4; a parse failure gives status 1.
				this.task.m_signResp = SignCmdResponse.parse(this.task.m_signRespTLV);
			} catch (AuthException e) {
				this.task.m_statusCode = 1;
				this.task.executeTask(13, this.stageParams);
				return null;
			}
			// A non-zero authenticator status is translated by getASMErrorCode into the ASM status
			// returned to the caller.
			if (this.task.m_signResp.getStatusCode() != 0) {
				short kfidoError = this.task.m_signResp.getStatusCode();
				short asmErrCode = this.task.getASMErrorCode(kfidoError);
				this.task.m_statusCode = asmErrCode;
				this.task.executeTask(13, this.stageParams);
				return null;
			}
			// A non-null list of user name key handles sends the flow to user selection instead of
			// building the output.
			if (this.task.m_signResp.getUserNameKeyHandles() != null) {
				this.task.executeTask(10, this.stageParams);
				return null;
			}
			this.task.executeTask(12, this.stageParams);
			return null;
		case 10: // let the user pick a user name
			this.task.m_currentStage = 10;

			UserNameKeyHandle[] userNameKeyhandles = this.task.m_signResp.getUserNameKeyHandles();
			// Stops here; stage 11 reads usercancel and usernameindex from the bundle.
			this.task.m_activity.openSelectUserNameDialog(userNameKeyhandles);

			return null;
		case 11: // rebuild the sign command with the selected key handle
			this.task.m_currentStage = 11;

			Bundle bundle2 = this.stageParams;
			boolean userCancel = bundle2.getBoolean("usercancel");
			if (userCancel == true) {
				this.task.m_statusCode = 3;
				this.task.executeTask(13, bundle2);
				return null;
			} else {
				// The index goes directly into m_keyHandles and must lie in 0..length-1. For
				// example, with three key handles and index 1, the command is re-encoded with a
				// one-element array holding the second handle. This stage relies on m_signCmd
				// being already set, and the new TLV is sent again through stage 8.
				int userNameIndex = bundle2.getInt("usernameindex");
				byte[][] tDestKeyHandles = new byte[1][];
				tDestKeyHandles[0] = this.task.m_keyHandles[userNameIndex];
				this.task.m_keyHandles = tDestKeyHandles;
				this.task.m_signCmd.setKeyHandles(this.task.m_keyHandles);
				try {
					this.task.m_signCmdTLV = this.task.m_signCmd.encode();
				} catch (AuthException e) {
					e.printStackTrace();
					this.task.m_statusCode = 1;
					this.task.executeTask(13, bundle2);
					return null;
				}
				this.task.executeTask(8, bundle2);
				return null;
			}
		case 12: // build the authenticate output
			this.task.m_currentStage = 12;

			this.task.m_authenticateOut = new AuthenticateOut();
			// Uses the authenticator found in stage 1 and the assertion TLV from the parsed sign
			// response, which is base64url-encoded.
			this.task.m_authenticateOut.setAssertionScheme(this.task.m_authenticator.getAssertionScheme());

			byte[] assertion = this.task.m_signResp.getAuthAssertionTlv();
			String encodedAssersion = Base64URLHelper.encodeToString(assertion);
			this.task.m_authenticateOut.setAssertion(encodedAssersion);

			this.task.m_statusCode = 0;
			this.task.executeTask(13, this.stageParams);
			return null;
		case 13: // send the result back to the caller
			this.task.m_currentStage = 13;

			// Both helpers open a transaction here. They are marked successful only when the
			// status is 0, and both are ended on every path through this stage.
			this.task.m_authDbHelper.beginTransaction();
			this.task.m_asmDbHelper.beginTransaction();

			AuthenticateResponse response = new AuthenticateResponse();
			response.setStatusCode(this.task.m_statusCode);
			if (this.task.m_statusCode == 0) {
				response.setResponseData(this.task.m_authenticateOut);

				Extension[] exts = this.task.m_signResp.getExtensions();
				if (exts != null) {
					// Only extensions whose id matches ID_KFIDO_SIGNED_DATA or
					// ID_KFIDO_RP_SIGNED_DATA, ignoring case, are passed on, in their original
					// order. For example, three extensions of which one matches yield a
					// one-element array; when none match, the response carries no exts at all.
					ArrayList<Extension> allowList = new ArrayList<Extension>();

					for (int i =0; i < exts.length; i++) {
						if (exts[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA") == true) {
							allowList.add(exts[i]);
						}
						if (exts[i].getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA") == true) {
							allowList.add(exts[i]);
						}
					}
					if (allowList.size() > 0) {
						Extension[] allowExts = new Extension[allowList.size()];
						allowList.toArray(allowExts);
						response.setExts(allowExts);
					}
				}
				this.task.m_authDbHelper.setTransactionSuccessful();
				this.task.m_asmDbHelper.setTransactionSuccessful();
			}
			this.task.m_authDbHelper.endTransaction();
			this.task.m_asmDbHelper.endTransaction();

			String strResponse = response.toJSON();
			Logger2.debug("KICA_ASM", "ASM Authenticate 응답 메시지: " + strResponse);

			// The deregister and GetInfo flows set this static to the same value before finishing.
			ASMActivity.ACCESS_AUTH_STATE = 164;
			Intent intent = new Intent();
			// The JSON is returned under the extra key message with RESULT_OK even for non-zero
			// statuses; the error is carried by the status code inside the JSON.
			intent.putExtra("message", strResponse);
			this.task.m_activity.setResult(Activity.RESULT_OK, intent);
			this.task.m_activity.finish();
			// Passing 0 for both animations finishes the activity with no transition animation.
			this.task.m_activity.overridePendingTransition(0, 0);
			return null;
		}

		return null;
	}

}
