/*
 * Answers a GetRegistrations request for the authenticator held in m_authenticator, listing each
 * registered app ID together with its key IDs from the ASM database. As in the other tasks,
 * executeTask wraps this object in a fresh GetRegistrationsStageTask for each stage. The request
 * JSON from the constructor is parsed on demand.
 */
package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.obj.AppRegistration;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsOut;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsRequest;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.Authenticator;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;

public class GetRegistrationsTask implements ASMTask {
	
	private static final String CLASS_TAG = "GetRegistrationsTask";
	
	public static final int Stage1_Start  = 1;
	public static final int Stage2_ReturnGetRegistrationsResponse = 2;
	
	ASMActivity m_activity;
	ASMDBHelper m_asmDBHelper;						// ASMDBHelper
	AuthDBHelper m_authDBHelper;					// AuthenticatorDBHelper
	
	int m_currentStage;								// 현재 단계
	
	GetRegistrationsRequest m_request;				// 레지스트레이션 조회 요청
	GetRegistrationsOut m_getRegistrationsOut;		// 사용자에게 보내기 위한 레지스트레이션 결과

	short m_statusCode;
	Authenticator m_authenticator;
	
	private String m_strRequest;
	

	public GetRegistrationsTask(ASMActivity activity, String strRequest,
			ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper) {
		super();
		m_activity = activity;
		m_strRequest = strRequest;
		
		m_asmDBHelper = asmDBHelper;	
		m_authDBHelper = authDBHelper;
	}
	
	/**
	 * Returns null if the JSON cannot be parsed; the stack trace is printed rather than logged.
	 */
	final GetRegistrationsRequest createGetRegistrationsRequest()
	{
		try {
			return GetRegistrationsRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * m_authenticator must be set before this is called, since both lookups key on its AAID. A
	 * null app-ID list becomes an empty array, so callers never get null back. For example, two
	 * app IDs yield two AppRegistration entries, each holding that app's key IDs.
	 */
	final AppRegistration[] getAppRegistrations(String appIdUri, String personaId)
	{
		String[] appIds = null;
		AppRegistration[] appRegistrations = null;
		
		appIds = m_asmDBHelper.getAppIds(m_authenticator.getAaid(), appIdUri, personaId);// 해당 앱에 대해 등록된 APP_ID 목록 받아오기
		if(appIds == null)
			appRegistrations = new AppRegistration[0];
		else
		{
			appRegistrations = new AppRegistration[appIds.length];
			
			// APP_ID별 KEY_ID 목록을 AppRegistration 객체에 전달
			for(int i=0; i<appIds.length; i++)
			{
				String[] keyIds = m_asmDBHelper.getKeyIds(m_authenticator.getAaid(), appIds[i]);
				appRegistrations[i] = new AppRegistration(appIds[i], keyIds);
			}
		}
		
		return appRegistrations;
	}

	@Override
	public void executeTask(int stage, Bundle bundle) {
		GetRegistrationsStageTask task = new GetRegistrationsStageTask(this, (byte) 0);
				
		task.execute( stage, bundle );
	}
}
