/*
 * Runs one numbered stage of an ASM GetInfo operation each time it is executed. The command,
 * response, output and status are stored on the shared GetInfoTask, and each stage passes the next
 * stage number to its executeTask. The normal path is 1 → 2 → 3 → 4 → 9: build the request and
 * command, send it, parse and check the response, then collect authenticator infos. Stages 5 to 8
 * have no case, and every failure sets m_statusCode and goes to the final stage 9, which returns
 * the JSON result and finishes the activity.
 */
package com.ellazo.android.fido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.GetInfoCmd;
import com.ellazo.android.fido.asm.GetInfoCmdResp;
import com.ellazo.android.fido.asm.GetInfoHandler;
import com.ellazo.android.fido.asm.api.obj.AuthenticatorInfo;
import com.ellazo.android.fido.asm.api.obj.GetInfoOut;
import com.ellazo.android.fido.asm.api.obj.GetInfoResponse;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

final class GetInfoStepTask extends AsyncTask<Object, Void, Void> {

	/**
	 * Shared state holder read and written by every stage.
	 */
	private GetInfoTask task = null;

	private int stage = -1;
	private Bundle stageParams = null;


	private GetInfoStepTask(GetInfoTask task) {
		this.task = task;
	}

	/**
	 * The byte argument is not used; this constructor delegates to the private one.
	 */
	GetInfoStepTask(GetInfoTask task, byte ignored) {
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
	 * params[0] must be an Integer and params[1] a Bundle, otherwise the casts throw; numbers
	 * without a case do nothing.
	 */
	private Void runStage(Object... params) {
		this.stage = (Integer) params[0];
		this.stageParams = (Bundle) params[1];

		switch (this.stage) {
		case 1: // build the GetInfo request and command
			this.task.m_currentStage = 1;
			this.task.m_request = this.task.createGetInfoRequest();
			if (this.task.m_request == null) {
				Logger2.error("KICA_ASM", "Generate GetInfo is null");
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.stageParams);
				break;
			}

			try {
				// The GetInfo command is built without reading the request; an encoding failure
				// gives status 1.
				this.task.m_getInfoCmdTLV = GetInfoCmd.createGetInfoCmd();
			} catch (AuthException e) {
				Logger2.error("KICA_ASM", " GetInfoCmd.encode error: " + e.getMessage());
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.stageParams);
				break;
			}
			this.task.executeTask(2, this.stageParams);
			Logger2.info("KICA_ASM", "Stage1_ASM GetInfo handler [end]");
			break;

		case 2: // run the GetInfo command
			this.task.m_currentStage = 2;
			GetInfoHandler getInfoHandler = new GetInfoHandler();
			// The response is passed on unchecked, and stage 3 decides whether it is usable.
			this.task.m_getInfoRespTLV = getInfoHandler.getInfo(this.task.m_activity, this.task.m_getInfoCmdTLV);
			this.task.executeTask(3, this.stageParams);
			Logger2.info("KICA_ASM", "Stage2_GetInfoCmd [end]");
			break;

		case 3: // decode and check the GetInfo response
			this.task.m_currentStage = 3;
			try {
				this.task.m_getInfoResp = GetInfoCmdResp.parse(this.task.m_getInfoRespTLV);
			} catch (AuthException e) {
				Logger2.error("KICA_ASM", "GetInfoCmdResp.decode error: " + e.getMessage());
				this.task.m_statusCode = 1;
				this.task.executeTask(9, this.stageParams);
				break;
			}
			// Status 0 moves on to building the output; any other status is mapped by
			// getASMErrorCode to the ASM status.
			if (this.task.m_getInfoResp.getStatusCode().shortValue() == 0) {
				this.task.executeTask(4, this.stageParams);
				Logger2.info("KICA_ASM", "Stage3_CheckGetInfoCmdResp [end]");
			} else {
				short kfidoError = this.task.m_getInfoResp.getStatusCode();
				short errCode = this.task.getASMErrorCode(kfidoError);
				this.task.m_statusCode = errCode;
				this.task.executeTask(9, this.stageParams);
			}
			break;

		case 4: // build the GetInfo output
			this.task.m_currentStage = 4;
			this.task.m_getInfoOut = new GetInfoOut();
			AuthenticatorInfo[] infos = this.task.getAuthenticatorInfos();

			// A null info list becomes an empty array, so a successful response always carries an
			// authenticators array.
			if (infos == null) {
				infos = new AuthenticatorInfo[0];
			}

			this.task.m_getInfoOut.setAuthenticators(infos);
			this.task.m_statusCode = 0;
			Logger2.debug("KICA_ASM", "General GetInfo");
			this.task.executeTask(9, this.stageParams);
			Logger2.info("KICA_ASM", "Stage4_GenerateGetInfoOut [end]");
			break;

		case 9: // send the result back to the caller
			this.task.m_currentStage = 9;
			GetInfoResponse getInfoResp = new GetInfoResponse();
			getInfoResp.setStatusCode(this.task.m_statusCode);
			// Response data is attached only on status 0; an error response carries just the
			// status code.
			if (this.task.m_statusCode == 0) {
				getInfoResp.setResponseData(this.task.m_getInfoOut);
			}
			String strResponse = getInfoResp.toJSON();
			Logger2.info("KICA_ASM", "Stage9_ASM GetInfo Response: " + strResponse);
			// Finishes like the other flows: the static is set to 164, the JSON goes under message
			// with RESULT_OK, and there is no transition animation.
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
