/*
 * Holds the state of one ASM Authenticate operation while AuthenticationStepTask moves it through
 * numbered stages. Each executeTask call starts a new step task on this same object, so stage
 * results persist in the package-visible fields. User verification, challenge hashing, error
 * mapping and the KHAccessToken are delegated to a RegistrationTask built for the same AppID, so
 * both operations compute them alike. From the parsed request the task picks a transaction,
 * collects the stored key handles for the caller, persona and AppID, and encodes a SignCmd for the
 * authenticator.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.SignCmd;
import com.ellazo.android.fido.asm.SignCmdResponse;
import com.ellazo.android.fido.asm.api.obj.AuthenticateIn;
import com.ellazo.android.fido.asm.api.obj.AuthenticateOut;
import com.ellazo.android.fido.asm.api.obj.AuthenticateRequest;
import com.ellazo.android.fido.asm.api.obj.RegisterIn;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.Authenticator;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Transaction;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

/**
 * 인증 요청->응답 프로세싱; AuthenticationStepTask runs the stages.
 */
public class AuthenticationTask implements ASMTask {
	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;

	int m_currentStage = -1;

	AuthenticateRequest m_request;
	AuthenticateIn m_authenticateIn;
	AuthenticateOut m_authenticateOut;
	Authenticator m_authenticator;
	Transaction m_transaction;

	byte[] m_UVToken;
	/**
	 * Set by createKHAccessToken, and getKeyHandles Base64URL-encodes them for the lookup, so the
	 * token must be built first.
	 */
	byte[] m_callerId;
	byte[] m_personaId;
	byte[][] m_keyHandles;

	SignCmd m_signCmd;
	byte[] m_signCmdTLV;
	byte[] m_signRespTLV;
	SignCmdResponse m_signResp;

	short m_statusCode;

	boolean isKFIDO = false;

	private String m_strRequest;

	public AuthenticationTask(ASMActivity activity, String strRequestJSON, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
		m_activity = activity;
		m_strRequest = strRequestJSON;
		m_asmDbHelper = asmDbHelper;
		m_authDbHelper = authDbHelper;
	}

	/** Registration's rules (user verification, challenge hash, access token) serve here too. */
	private RegistrationTask registrationRules() {
		// Only the AppID is copied, and each call builds a fresh RegistrationTask, so no state
		// carries over between these delegations.
		RegisterIn in = new RegisterIn();
		in.setAppID(m_authenticateIn.getAppID());
		return new RegistrationTask(m_activity, in, m_asmDbHelper, m_authDbHelper);
	}

	final AuthenticateRequest createAuthenticateRequest() {
		try {
			return AuthenticateRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			Logger2.log("ACME_ASM", "AuthenticateRequest.fromJSON error: " + e.getMessage());
			return null;
		}
	}

	final short checkUserVerification(Bundle bundle) {
		return registrationRules().checkUserVerification(bundle);
	}

	final byte[] hashFinalChallenge(String finalChallenge) {
		return registrationRules().hashFinalChallenge(finalChallenge);
	}

	final short getASMErrorCode(short statusCode) {
		return registrationRules().getASMErrorCode(statusCode);
	}

	/** The same KHAccessToken the key was registered with; keeps the caller and persona IDs. */
	final byte[] createKHAccessToken() {
		RegistrationTask rules = registrationRules();
		byte[] token = rules.createKHAccessToken();
		// Read only after createKHAccessToken returns, since that call is where the helper fills
		// them.
		m_callerId = rules.m_callerId;
		m_personaId = rules.m_personaId;
		return token;
	}

	/** The transaction in the authenticator's display content type, else the first one. */
	final Transaction selectTransaction(Transaction[] transactions) {
		// The match ignores case. The call needs m_authenticator set and a non-empty array, or
		// transactions[0] throws.
		for (Transaction t : transactions) {
			if (t.getContentType().equalsIgnoreCase(m_authenticator.getContentType()))
				return t;
		}
		return transactions[0];
	}

	/**
	 * The key handles of this caller and AppID, limited to the requested key IDs when there are
	 * any; null when none is stored.
	 */
	final byte[][] getKeyHandles(String aaid) {
		String appId = m_authenticateIn.getAppID();
		String callerId = Base64URLHelper.encodeToString(m_callerId);
		String personaId = Base64URLHelper.encodeToString(m_personaId);
		String[] keyHandles;
		// With no key IDs, the lookup returns every handle matching the AAID, AppID, caller and
		// persona. Otherwise it does one lookup per ID and skips IDs with no stored handle; for
		// example, three IDs with one stored give one handle.
		if (m_authenticateIn.getKeyIDs() == null) {
			keyHandles = m_asmDbHelper.getKeyHandles(aaid, appId, callerId, personaId);
		} else {
			ArrayList<String> found = new ArrayList<String>();
			for (String keyId : m_authenticateIn.getKeyIDs()) {
				String kh = m_asmDbHelper.getKeyHandle(aaid, appId, callerId, personaId, keyId);
				if (kh != null)
					found.add(kh);
			}
			keyHandles = found.toArray(new String[0]);
		}
		// Both an absent and an empty result give null, never an empty array.
		if (keyHandles == null || keyHandles.length == 0)
			return null;
		byte[][] decoded = new byte[keyHandles.length][];
		for (int i = 0; i < keyHandles.length; i++)
			decoded[i] = Base64URLHelper.decode(keyHandles[i]);
		return decoded;
	}

	/** Builds m_signCmd and returns its TLV, or null when it can't be encoded. */
	final byte[] createSignCmdTLV(byte[] finalChallengeHash, byte[] khAccessToken) {
		SignCmd cmd = new SignCmd();
		// The request must carry an authenticator index. It is narrowed to a byte, so only its low
		// 8 bits reach the command; for example, 300 becomes 44.
		cmd.setAuthenticatorIndex(Byte.valueOf((byte) m_request.getAuthenticatorIndex().shortValue()));
		// The AppID bytes come from the platform default charset.
		cmd.setAppId(m_authenticateIn.getAppID().getBytes());
		cmd.setFinalChallenge(finalChallengeHash);
		// Transaction content travels as Base64URL in the request and is decoded to raw bytes for
		// the authenticator.
		if (m_transaction != null)
			cmd.setTransactionContent(Base64URLHelper.decode(m_transaction.getContent()));
		cmd.setKHAccessToken(khAccessToken);
		cmd.setUserVerifyToken(m_UVToken);
		cmd.setKeyHandles(m_keyHandles);
		try {
			cmd.setExtensions(m_request.getExts());
			// Stored before encoding so that reCombinationSignCMD can reuse it; it stays set even
			// if encode then throws.
			m_signCmd = cmd;
			return cmd.encode();
		} catch (AuthException e) {
			Logger2.log("ACME_ASM", "Create sign cmd : " + cmd.toString());
			return null;
		}
	}

	/**
	 * The sign command for the verification screen: without the stored token, since the screen
	 * adds the token it issues.
	 */
	final byte[] reCombinationSignCMD() {
		// Needs createSignCmdTLV to have run first. This clears the token on the stored command
		// itself, so later encodes of m_signCmd also lack it.
		m_signCmd.setUserVerifyToken(null);
		try {
			return m_signCmd.encode();
		} catch (AuthException e) {
			return null;
		}
	}

	@Override
	public void executeTask(int stage, Bundle bundle) {
		new AuthenticationStepTask(this, (byte) 0).execute(stage, bundle);
	}
}
