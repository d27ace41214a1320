/*
 * Runs the ASM side of a UAF registration: it checks the user-verification result, builds the
 * register command TLV, and turns the response into a record for the database. executeTask hands
 * this object to a fresh RegisterStageTask per stage, so the parsed request, command and response
 * TLVs, caller and persona IDs, and status all persist here between stages. createKHAccessToken
 * must run before createASMRegisterInfo, because it is what fills m_callerId and m_personaId.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.api.obj.RegisterIn;
import com.ellazo.android.fido.asm.api.obj.RegisterOut;
import com.ellazo.android.fido.asm.api.obj.RegisterRequest;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.Authenticator;
import com.ellazo.android.fido.asm.db.RegisterInfo;
import com.ellazo.android.fido.asm.RegisterCmd;
import com.ellazo.android.fido.asm.RegisterResponse2;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.asm.util.AuthenticatorKeyHelper;
import com.ellazo.android.fido.asm.util.Logger2;

import java.io.UnsupportedEncodingException;

/**
 * 레지스트레이션 요청->응답 프로세싱
 */
public class RegistrationTask implements ASMTask 
{
	public static final String CLASS_TAG = "RegistrationTask";

	/**
	 * Static, so it is shared by every instance and keeps the last decoded local-option value,
	 * even across later requests that carry no such extension.
	 */
	public static byte[] REG_REQ_LOCAL_OPTION;

	public static final int Stage1_Start       									= 1;
	public static final int Stage2_createTempUVToken                            = 2;
	public static final int Stage3_VerifyUser									= 3;
	public static final int Stage4_CheckUserVerification						= 4;
	public static final int Stage5_GenerateRegisterCmd							= 5;
	public static final int Stage7_CheckRegisterCmdResp							= 7;
	public static final int Stage8_GenerateRegisterOut 							= 8;
	public static final int Stage9_ReturnRegisterResponse 						= 9;

	public static String fingerAlias;

	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;

	int m_currentStage = -1;


	RegisterIn m_registerIn;
	RegisterRequest m_request;
	RegisterOut m_registerOut;

	RegisterResponse2 m_registerResp;

	byte[] m_callerId;
	byte[] m_personaId;

	byte[] m_registerCmdTLV;
	byte[] m_registerRespTLV;

	Authenticator m_authenticator;

	short m_statusCode;

	boolean isKFIDO = false;
	
	private String m_strRequest;
	
	String m_RegAuthName;
	
	/**
	 * This constructor takes a ready RegisterIn and leaves the JSON request unset. The other keeps
	 * the JSON and leaves m_registerIn null, so m_registerIn must be filled before any method here
	 * reads it.
	 */
	public RegistrationTask(ASMActivity activity, RegisterIn registerIn, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
		super();
		m_activity = activity;
		m_registerIn = registerIn;
		
		m_asmDbHelper = asmDbHelper;
		m_authDbHelper = authDbHelper;
	}

	public RegistrationTask(ASMActivity activity, String strRequestJSON, ASMDBHelper asmDbHelper, AuthDBHelper authDbHelper) {
		super();
		m_activity = activity;
		m_strRequest = strRequestJSON;

		m_asmDbHelper = asmDbHelper;
		m_authDbHelper = authDbHelper;
	}

	// Maps the user verification result flags to an ASM status code
	final short checkUserVerification(Bundle bundle)
	{
		short statusCode = 0;

		if(bundle.getBoolean("notMatchFinger") == true){
			statusCode = 5000;
			return statusCode;
		}
		if(bundle.getBoolean("notMatchPW") == true){
			statusCode = 5001;
			return statusCode;
		}
		if(bundle.getBoolean("notRegiFinger") == true){
			statusCode = 3006;
			return statusCode;
		}
		if(bundle.getBoolean("usercancel") == true){
			statusCode = 3;
			return statusCode;
		}
		if(bundle.getBoolean("internalerror") == true){
			statusCode = 1;
			return statusCode;
		}
		if(bundle.getBoolean("KeyStoreError") == true){
			statusCode = 9001;
			return statusCode;
		}

		boolean userVerification = bundle.getBoolean("userverification");
		if(userVerification == false)
		{
			statusCode = 2;
			return statusCode;
		}

		byte[] keyAgreement = bundle.getByteArray("uvtoken");

		// userVerification is reused to hold whether the database update succeeded.
		userVerification = m_asmDbHelper.updateUVToken(keyAgreement);
		if(!userVerification)
		{
			statusCode = 1;
			return statusCode;
		}

		return statusCode;
	}

	// Build the registration record to be stored in the DB
	final RegisterInfo createASMRegisterInfo(String asmappcert, String kmCert)
	{		
		RegisterInfo registerInfo = new RegisterInfo();
		registerInfo.setAaid(m_authenticator.getAaid());
		registerInfo.setAppId(m_registerIn.getAppID());
		registerInfo.setCallerId(Base64URLHelper.encodeToString(m_callerId));
		registerInfo.setCurrentTimeStamp(System.currentTimeMillis());
		registerInfo.setKeyHandle(Base64URLHelper.encodeToString(m_registerResp.getKeyHandle()));
		registerInfo.setKeyId(Base64URLHelper.encodeToString(m_registerResp.getKeyInfo().getKeyId()));
		registerInfo.setPersonaId(Base64URLHelper.encodeToString(m_personaId));

		if (asmappcert != null)
		{
			registerInfo.setSignCert(asmappcert);
			if (kmCert != null) {
				registerInfo.setKmCert(kmCert);
			}
		}

		return registerInfo;
	}

	/**
	 * App ID and user name are encoded with the platform default charset. On AuthException the
	 * command is logged and null is returned, so callers must check for null.
	 */
	final byte[] createRegisterCmdTLV(byte[] finalInitialChallenge, byte[] keyAgreement)
	{
		/**
		 *   AuthenticatorIndex, APP_ID, Attestation type, final challenge, KHAccessToken, Username, FIDO 확장 데이터
		 */
		RegisterCmd registerCmd = new RegisterCmd();
		// The short index is narrowed to a byte, so a value of 300 would become 44.
		registerCmd.setAuthenticatorIndex(Byte.valueOf((byte) m_request.getAuthenticatorIndex().shortValue()));
		registerCmd.setAppId(m_registerIn.getAppID().getBytes());
		registerCmd.setAttestationType(Short.valueOf(m_registerIn.getAttestationType()));
		registerCmd.setFinalChallenge(finalInitialChallenge); // finalChallenge
		registerCmd.setKHAccessToken(keyAgreement);
		registerCmd.setUserName(m_registerIn.getUsername().getBytes());

		try {
			Extension[] extensions = m_request.getExts();
			
			// 특정 extension을 이용할 경우 
			if (extensions != null)
			{
				/* 
				 * 	Requesting Local Option Check
				 */
				for( Extension ext : extensions )
				{
					// Only ID_KFIDO_REQ_LOCAL_OPTION is acted on, with its data Base64URL-decoded
					// into the static field. Every extension, this one included, is still passed
					// unchanged to the command.
					if( ext.getId().equalsIgnoreCase("ID_KFIDO_REQ_LOCAL_OPTION"))
					{
						REG_REQ_LOCAL_OPTION = Base64URLHelper.decode(ext.getData());
					}
					else
					{
						ext.getId().equalsIgnoreCase("ID_KFIDO_CERTIFICATE");
					}
				}
			}				

			registerCmd.setExtensions(extensions);
			return registerCmd.encode();
		} catch (AuthException e) 
		{
			Logger2.log("ACME_ASM", "Create register cmd : " + registerCmd.toString());
		}

		return null;
	}

	final RegisterRequest createRegisterRequest()
	{
		RegisterRequest request = null;
		try {
			request = RegisterRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			Logger2.log( "ACME_ASM", "RegisterRequest.fromJSON error" + e.getMessage() );
		}

		return request;
	}


	/**
	 * Maps 2 to 2, 5 to 3 and every other code to 1. statusCode must not be null, since the
	 * comparisons unbox it.
	 */
	final short getASMErrorCode(Short statusCode)
	{

		if(statusCode == 2)
		{
			statusCode = 2;
		}
		else if(statusCode == 5)
		{
			statusCode = 3;
		}
		else {
			statusCode = 1;
		}       

		return statusCode;
	}

	/**
	 * Hashes the UTF-8 bytes of the final challenge string with SHA-256. Either failure is logged
	 * and yields null, so a null result means no usable hash.
	 */
	final byte[] hashFinalChallenge(String finalChallenge)
	{
		byte[] challengeHash = null;
		byte[] challengeForHash = null;
		try {
			challengeForHash = finalChallenge.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			challengeForHash = null;
			Logger2.log("ACME_ASM", "challenge.getBytes(UTF-8) error: " + e.getMessage());
			challengeHash = null;
			return challengeHash;
		} 

		try {
			challengeHash = CryptoHelper.hashWithSHA256(challengeForHash);
		} catch (AuthException e) {
			Logger2.log("ACME_ASM", "CryptoHelper.hashWithSHA256 error: " + e.getMessage());
			challengeHash = null;
		}

		return challengeHash;
	}

	// KHAccessToken값 생성
	public byte[] createKHAccessToken()
	{
		byte[] appID = m_registerIn.getAppID().getBytes();
		byte[] ASMToken = m_asmDbHelper.getASMToken();					// distributionToken
		// The persona ID is always the fixed text defaultUser, so every registration made here
		// shares one persona.
		m_personaId = "defaultUser".getBytes();
		m_callerId = AuthenticatorKeyHelper.getCallingAppCertHash(m_activity);	// Caller ID

		// KHAccessToken from APP_ID, ASM token, persona ID and caller ID
		return AuthenticatorKeyHelper.hashMergedWithSha256(appID, ASMToken, m_personaId, m_callerId);
	}


	@Override
	public void executeTask(int stage, Bundle bundle)
	{
		// As in the other tasks, each stage runs on a new step object that works on this task's
		// fields.
		RegisterStageTask task = new RegisterStageTask(this, (byte) 0);

		task.execute( stage, bundle );
	}
}
