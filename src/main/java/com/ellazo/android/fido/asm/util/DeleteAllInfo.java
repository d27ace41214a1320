package com.ellazo.android.fido.asm.util;

import android.content.Context;

import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.Authenticator;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthenticatorRecord;

public class DeleteAllInfo {
	private ASMDBHelper asmDbHelper = null;
	private AuthDBHelper authDbHelper = null;
	
	public DeleteAllInfo(Context context) {
		asmDbHelper = ASMDBHelper.getInstance(context);
		authDbHelper = AuthDBHelper.getInstance(context);
	}
	
	public boolean deleteAllUser() {
		int i = 0;
		boolean returnFlag = false;
		
		// Both transactions stay open until the end, so rows deleted in either database are
		// committed only if that helper was marked successful.
		asmDbHelper.beginTransaction();
		authDbHelper.beginTransaction();		
		
		//--[1] ASM DB 데이터 삭제
		// 1-1. 모든 인증자 정보를 가져온다.
		Authenticator authenticator[] = asmDbHelper.getAllAuthenticators();
		// A null list still counts as success, and the ASM transaction then ends without being
		// marked successful, which commits nothing there.
		if(authenticator == null)
			returnFlag = true;
		else {
			for(i=0; i<authenticator.length; i++) {
				// 1-2.1  인증자 삭제 : ASM DB 인증자 삭제
				asmDbHelper.deleteAuthenticator(authenticator[i].getAaid());
			}//for(i=0; i<authenticator.length; i++)end
			asmDbHelper.setTransactionSuccessful();
			returnFlag = true;
		}//if(authenticator == null)end
		
		//--[2] 인증자 DB 데이터 삭제
		AuthenticatorRecord authRec[] = authDbHelper.getAllAuthenticators();
		if(authRec == null)
			returnFlag = true;
		else {
			for(i=0; i<authRec.length; i++) {
				// 2-1. 인증자 삭제 : 인증자 DB 인증자 삭제
				authDbHelper.deleteAuthenticator(authRec[i].getAAID());
			}//for(i=0; i<authRec.length; i++)end
			authDbHelper.setTransactionSuccessful();
			returnFlag = true;
		}//if(authRec == null)end
		
		// Each helper is closed in the same order it was opened; the last is ended even if the
		// first had nothing to delete.
		asmDbHelper.endTransaction();
		authDbHelper.endTransaction();
		
		return returnFlag;
	}//- public boolean deleteAllUser() end
}//--- public class DeleteAllInfo end
