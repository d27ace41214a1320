/*
 * Runs one numbered stage of a FIDO UAF deregister operation each time it is executed. The
 * request, command, response and status are kept on the shared DeregisterTask, and each stage
 * passes the next stage number to its executeTask. The normal path is 1 → 2 → 3 → 4 → 5: check the
 * request and authenticator, build the deregister command, send it, then parse the response and
 * delete the stored registration. Every failure sets m_statusCode and goes to stage 5, which
 * returns the JSON result to the activity and finishes it.
 */
package com.ellazo.android.fido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.DeregisterCmdResp;
import com.ellazo.android.fido.asm.DeregisterHandler;
import com.ellazo.android.fido.asm.api.obj.DeregisterResponse;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

final class DeregisterStepTask extends AsyncTask<Object, Void, Void> {

	/**
	 * Shared state holder read and written by every stage.
	 */
	private DeregisterTask task = null;

	private int stage = -1;
	private Bundle stageParams = null;


	private DeregisterStepTask(DeregisterTask task) {
		this.task = task;
	}

	/**
	 * The byte argument is not used; this constructor delegates to the private one.
	 */
	DeregisterStepTask(DeregisterTask task, byte ignored) {
		this(task);
	}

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
	 * params[0] must be an Integer stage and params[1] a Bundle, otherwise the casts throw; stage
	 * numbers other than 1 to 5 do nothing.
	 */
	private Void runStage(Object... params) {
		this.stage = (Integer) params[0];
		this.stageParams = (Bundle) params[1];

		switch (this.stage) {
		case 1: // build the deregister request and check the authenticator
			this.task.m_currentStage = 1;

			this.task.m_request = this.task.createDeregisterRequest();
			if (this.task.m_request == null) {
				this.task.m_statusCode = 1;
				this.task.executeTask(5, this.stageParams);
				break;
			}
			this.task.m_deregisterIn = this.task.m_request.getArgs();

			short aidx = this.task.m_request.getAuthenticatorIndex();

			// The authenticator is only checked for existence here and is not stored on the task.
			if (this.task.m_asmDbHelper.getASMAuthenticator(aidx) != null) {
				this.task.executeTask(2, this.stageParams);
				break;
			}
			this.task.m_statusCode = 1;
			this.task.executeTask(5, this.stageParams);
			break;

		case 2: // build the deregister command
			this.task.m_currentStage = 2;

			// A missing access token ends the flow with status 2, while a null command TLV ends it
			// with status 1.
			byte[] KHAccessToken = this.task.createKHAccessToken();
			if (KHAccessToken == null) {
				this.task.m_statusCode = 2;
				this.task.executeTask(5, this.stageParams);
				break;
			} else {
				// UAF 에서 사용한 dereg command 생성
				this.task.m_deregisterCmdTLV = this.task.createDeregisterCmdTLV(KHAccessToken);
				if (this.task.m_deregisterCmdTLV != null) {
					this.task.executeTask(3, this.stageParams);
					break;
				}
			}
			this.task.m_statusCode = 1;
			this.task.executeTask(5, this.stageParams);
			break;

		case 3: // run the deregister command

			this.task.m_currentStage = 3;
			DeregisterHandler deregisterprocessor = new DeregisterHandler();
			this.task.m_deregisterRespTLV = deregisterprocessor.deregister(this.task.m_activity, this.task.m_deregisterCmdTLV);
			// a two-byte 0x07 0x02 response means the key was already gone
			if (this.task.m_deregisterCmdTLV != null && this.task.m_deregisterRespTLV.length == 2 && (short)(this.task.m_deregisterRespTLV[0] & 0xff) == 0x07 && (short)(this.task.m_deregisterRespTLV[1] & 0xff) == 0x02) {
				Logger2.debug("KICA_ASM", "해당 KeyID가 기존부터 없기 때문에 내부적으로 성공 처리");
				// Status 0 is set and stage 4 is skipped, so no registration row is deleted and no
				// database transaction is opened.
				this.task.m_statusCode = 0;
				this.task.executeTask(5, this.stageParams);
			} else {
				// Any other response, including one with an error status, is parsed and checked in
				// stage 4.
				this.task.executeTask(4, this.stageParams);
			}
			break;

		case 4: // decode the deregister response and delete the registration
			this.task.m_currentStage = 4;

			// Transactions open before parsing; every path below ends them before stage 5.
			this.task.m_authDbHelper.beginTransaction();
			this.task.m_asmDbHelper.beginTransaction();
			try {
				this.task.m_deregisterResp = DeregisterCmdResp.parse(this.task.m_deregisterRespTLV);
			} catch (AuthException e) {
				e.printStackTrace();
				this.task.m_authDbHelper.endTransaction();
				this.task.m_asmDbHelper.endTransaction();
				this.task.m_statusCode = 1;
				this.task.executeTask(5, this.stageParams);
				break;
			}

			if (this.task.m_deregisterResp.getStatusCode().shortValue() == 0) {

				// Registration info is deleted by the request's appID and keyID. The transactions
				// are marked successful only when the response status is 0 and the delete returns
				// true; a failed delete gives status 1 and the transactions end unmarked.
				if (this.task.m_asmDbHelper.deleteASMRegisterInfo(this.task.m_deregisterIn.getAppID(), this.task.m_deregisterIn.getKeyID()) != true) {
					this.task.m_statusCode = 1;
				} else {
					this.task.m_statusCode = 0;

					this.task.m_authDbHelper.setTransactionSuccessful();
					this.task.m_asmDbHelper.setTransactionSuccessful();
				}
				this.task.m_authDbHelper.endTransaction();
				this.task.m_asmDbHelper.endTransaction();
			} else {
				// A non-zero authenticator status is mapped by getASMErrorCode to the ASM status.
				short kfidoError = this.task.m_deregisterResp.getStatusCode();
				short errCode = this.task.getASMErrorCode(kfidoError);

				this.task.m_statusCode = errCode;

				this.task.m_authDbHelper.endTransaction();
				this.task.m_asmDbHelper.endTransaction();
			}
			this.task.executeTask(5, this.stageParams);
			break;

		case 5: // send the result back to the caller
			this.task.m_currentStage = 5;

			DeregisterResponse response = new DeregisterResponse();
			// Only the status code is returned, since deregister has no response data.
			response.setStatusCode(this.task.m_statusCode);
			String strResponse = response.toJSON();
			Logger2.debug("KICA_ASM", "ASM Deregister 응답 메시지: " + strResponse);

			// Ends the same way as the other flows: the static is set to 164, the JSON goes under
			// the extra message with RESULT_OK, and the activity finishes with no transition
			// animation.
			ASMActivity.ACCESS_AUTH_STATE = 164;
			Intent intent = new Intent();
			intent.putExtra("message", strResponse);
			this.task.m_activity.setResult(Activity.RESULT_OK, intent);
			this.task.m_activity.finish();
			this.task.m_activity.overridePendingTransition(0, 0);
			break;
		}

		return null;
	}

}
