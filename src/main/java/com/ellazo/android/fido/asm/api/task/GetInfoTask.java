/*
 * Answers a GetInfo request by turning the authenticator records kept in the ASM database into
 * AuthenticatorInfo objects. Each executeTask call hands this object, with a stage number and a
 * Bundle, to a fresh GetInfoStepTask. Anything that must survive from one stage to the next
 * therefore lives in these instance fields, not in the step object. The request JSON captured at
 * construction is parsed on demand by createGetInfoRequest, and getAuthenticatorInfos reads the
 * database helper given to the constructor.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.asm.api.obj.AuthenticatorInfo;
import com.ellazo.android.fido.asm.api.obj.GetInfoOut;
import com.ellazo.android.fido.asm.api.obj.GetInfoRequest;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.Authenticator;
import com.ellazo.android.fido.asm.GetInfoCmdResp;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.asm.util.Logger2;

public class GetInfoTask implements ASMTask {
	private static final String CLASS_TAG = "GetInfoTask";
	
	/**
	 * Stage numbers passed into executeTask are not contiguous: the return stage is 9, not 5, so
	 * callers should use these constants rather than counting.
	 */
	public static final int Stage1_Start = 1;
	public static final int Stage2_GetInfoCmd = 2;
	
	public static final int Stage3_CheckGetInfoCmdResp = 3;
	public static final int Stage4_GenerateGetInfoOut = 4;
	public static final int Stage5_ReturnGetInfoResponse =9;
	
	int mGetInfoType = 0;
	
	ASMActivity m_activity;
	
	ASMDBHelper m_asmDbHelper;
	
	int m_currentStage;
	byte[] m_getInfoCmdTLV;
	byte[] m_getInfoRespTLV;
	GetInfoCmdResp m_getInfoResp;
	
	Authenticator m_authenticator;
	GetInfoRequest m_request;
	GetInfoOut m_getInfoOut;
	short m_statusCode; 
	
	private String m_strRequest;
	
	
	public GetInfoTask(ASMActivity activity, String strRequest, ASMDBHelper asmDBHelper) {
		super();
		m_activity = activity;
		m_strRequest = strRequest;
		m_asmDbHelper = asmDBHelper;
	}

	/**
	 * Parses the JSON kept from the constructor. Any exception is logged and swallowed, so a
	 * malformed request shows up only as a null return.
	 */
	final GetInfoRequest createGetInfoRequest(){
		GetInfoRequest request = null;
		try {
			request = GetInfoRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			Logger2.log( "ACME_ASM", "GetInfoRequest.fromJSON error: " + e.getMessage() );
		}
		
		return request;
	}
	
	/**
	 * Returns 1 whatever is passed in, including null, since the argument is never read.
	 */
	final short getASMErrorCode(Short statusCode){

		return ((short)1); 
		
	}
	
	/**
	 * Builds one AuthenticatorInfo per database record, in the same order, copying plain fields
	 * across and parsing four columns stored as JSON text into arrays with Gson. Returns null when
	 * the helper returns null, and an empty array when it returns no records.
	 */
	final AuthenticatorInfo[] getAuthenticatorInfos(){
		AuthenticatorInfo[] authInfos = null;
		Authenticator[] authenticators = m_asmDbHelper.getAllAuthenticators();
		if(authenticators == null)
			return authInfos;
		else
		{
			authInfos = new AuthenticatorInfo[authenticators.length];
			Gson gson = new Gson();
			for(int index=0; index<authInfos.length; index++)
			{
				authInfos[index] = new AuthenticatorInfo();
				authInfos[index].setAAID(authenticators[index].getAaid());
				// Gson throws on malformed JSON and nothing here catches it, so one bad stored
				// value ends the whole call rather than skipping that record.
				Version[] versions = gson.fromJson(authenticators[index].getAsmVersions(), Version[].class);
				authInfos[index].setASMVersions(versions);
				authInfos[index].setAssertionScheme(authenticators[index].getAssertionScheme());
				authInfos[index].setAttachmentHint(authenticators[index].getAttachmentHint());
				// The authenticator-types column is what fills the attestation types field.
				Short[] aType = gson.fromJson(authenticators[index].getAuthenticatorTypes(), Short[].class);
				authInfos[index].setAttestationTypes(aType);
				authInfos[index].setAuthenticationAlgorithm(authenticators[index].getAuthenticationAlg());
				authInfos[index].setAuthenticatorIndex(authenticators[index].getAuthenticatorIndex());
				authInfos[index].setDescription(authenticators[index].getDescription());
				authInfos[index].setHasSettings(authenticators[index].isHasSettings());
				authInfos[index].setIcon(authenticators[index].getIcon());
				authInfos[index].setKeyProtection(authenticators[index].getKeyProtection());
				authInfos[index].setMatcherProtection(authenticators[index].getMatcherProtection());
				authInfos[index].setRoamingAuthenticator(authenticators[index].isRoamingAuthenticator());
				authInfos[index].setSecondFactorOnly(authenticators[index].isSecondFactorOnly());
				String[] extIDs = gson.fromJson(authenticators[index].getSupportedExtensionIds(), String[].class);
				authInfos[index].setSupportedExtensionIDs(extIDs);
				authInfos[index].setTcDisplay(authenticators[index].getTcDisplay());
				authInfos[index].setTcDisplayContentType(authenticators[index].getContentType());
				DisplayPNGCharacteristicsDescriptor[] pngs = gson.fromJson(authenticators[index].getTcPngs(), DisplayPNGCharacteristicsDescriptor[].class);
				authInfos[index].setTcDisplayPNGCharacteristics(pngs);
				authInfos[index].setTitle(authenticators[index].getTitle());
				authInfos[index].setUserEnrolled(authenticators[index].isUserEnrolled());
				authInfos[index].setUserVerification(authenticators[index].getUserVerification());
					
			}
		}
		
		return authInfos;
	}
	
	
	@Override
	public void executeTask(int stage, Bundle bundle) {
		// A new step object is made for every stage and given this task, so state carried between
		// stages must sit in this task's fields.
		GetInfoStepTask task = new GetInfoStepTask(this, (byte) 0);
		task.execute( stage, bundle );
	}
}
