/*
 * Holds the state of one deregistration request and builds the authenticator's deregister command
 * from it, while DeregisterStepTask, given this task, runs the stages. The constructor only stores
 * the request JSON and the two DB helpers; createDeregisterRequest parses that JSON. The access
 * token and the ASM error code come from a short-lived RegistrationTask that carries only the
 * AppID. createDeregisterCmdTLV reads m_request and m_deregisterIn, so both must be set before it
 * is called.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.DeregisterCmd;
import com.ellazo.android.fido.asm.DeregisterCmdResp;
import com.ellazo.android.fido.asm.api.obj.DeregisterIn;
import com.ellazo.android.fido.asm.api.obj.DeregisterRequest;
import com.ellazo.android.fido.asm.api.obj.RegisterIn;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/**
 * 등록 해제 요청->응답 프로세싱; DeregisterStepTask runs the stages.
 */
public class DeregisterTask implements ASMTask {
	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;

	int m_currentStage = -1;

	DeregisterRequest m_request;
	DeregisterIn m_deregisterIn;
	byte[] m_deregisterCmdTLV;
	byte[] m_deregisterRespTLV;
	DeregisterCmdResp m_deregisterResp;

	short m_statusCode;

	private String m_strRequest;

	public DeregisterTask(ASMActivity activity, String strRequestJSON, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
		m_activity = activity;
		m_strRequest = strRequestJSON;
		m_asmDbHelper = asmDbHelper;
		m_authDbHelper = authDbHelper;
	}

	/** Registration's access token and error rules serve here too. */
	private RegistrationTask registrationRules() {
		// A new RegistrationTask is built on each call and carries only the AppID, so
		// m_deregisterIn must already be set.
		RegisterIn in = new RegisterIn();
		in.setAppID(m_deregisterIn.getAppID());
		return new RegistrationTask(m_activity, in, m_asmDbHelper, m_authDbHelper);
	}

	final DeregisterRequest createDeregisterRequest() {
		try {
			// Any parse failure is logged and gives null, so callers must check for null before
			// using the request.
			return DeregisterRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			Logger2.log("ACME_ASM", "DeregisterRequest.fromJSON error: " + e.getMessage());
			return null;
		}
	}

	final byte[] createKHAccessToken() {
		return registrationRules().createKHAccessToken();
	}

	final short getASMErrorCode(short statusCode) {
		return registrationRules().getASMErrorCode(statusCode);
	}

	/** The deregister command for the requested key, or null when it can't be encoded. */
	final byte[] createDeregisterCmdTLV(byte[] khAccessToken) {
		DeregisterCmd cmd = new DeregisterCmd();
		// The Short index is narrowed to a byte by keeping its low 8 bits, so index 1 becomes byte
		// 1.
		cmd.setAuthenticatorIndex(Byte.valueOf((byte) m_request.getAuthenticatorIndex().shortValue()));
		// The AppID goes into the command as the string's bytes in the platform default charset,
		// which is UTF-8 on Android.
		cmd.setAppId(m_deregisterIn.getAppID().getBytes());
		// The key ID arrives base64url-encoded and is decoded to raw bytes for the command.
		cmd.setKeyId(Base64URLHelper.decode(m_deregisterIn.getKeyID()));
		cmd.setKHAccessToken(khAccessToken);
		try {
			return cmd.encode();
		} catch (AuthException e) {
			Logger2.log("ACME_ASM", "Create deregister cmd : " + cmd.toString());
			return null;
		}
	}

	@Override
	public void executeTask(int stage, Bundle bundle) {
		// Every stage call gets a fresh DeregisterStepTask that works on this task's shared
		// fields.
		new DeregisterStepTask(this, (byte) 0).execute(stage, bundle);
	}
}
