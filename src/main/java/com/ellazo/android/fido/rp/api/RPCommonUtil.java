package com.ellazo.android.fido.rp.api;

import android.content.Context;
import android.os.Build;

import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import java.util.ArrayList;

/**
 * Helpers for deciding whether this device can use the local fingerprint authenticator.
 */
public class RPCommonUtil {
	/**
	 * Shared by every caller and held by reference as passed to setBlackList; null or empty means
	 * no model is blocked.
	 */
	private static ArrayList<String> blackList = null;
	
	/**
	 * OS 버전이 Android 6.0 (API Level 23) 이상인지 체크
	 * 
	 * @return Android 6.0 이상일 경우 true, 아닌 경우 false
	 */
	public static boolean isSupportedOS() {
		return (Build.VERSION.SDK_INT >= 23) ? true : false;
	}
	
	/**
	 * BlackList 모델인지 체크
	 * 
	 * @return BlackList 모델일 경우 true, 아닌 경우 false
	 * */
	public static boolean isBlockedDevice() {
		// Without a list, every device counts as allowed.
		if(blackList == null) return false;
		if(blackList.size() <= 0) return false;
		
		// 모델명의 마지막 문자를 제외하고 비교
		String currModel = Build.MODEL.toLowerCase();
		// Drops the last character of the lower-cased model, e.g. "abcd-x1" becomes "abcd-x"; the
		// model name must be non-empty for this to work.
		currModel = currModel.substring(0, currModel.length() - 1);
		
		String blkModel;
		for(int idx = 0 ; idx < blackList.size(); ++idx) {
			blkModel = blackList.get(idx).toLowerCase();
			// Matches in either direction, so a short list entry can block many models, and a
			// short model name can match long entries.
			if(currModel.contains(blkModel) || blkModel.contains(currModel))
				return true;
		}
		
		return false;
	}
	
	/**
	 * 인증가능한 단말 및 인증장치를 확인한다. 
	 * 
	 * */
	public static KICAResult isAvailableAuth(Context context) throws KICARPException {
		
		// 기본 에러 
		KICAResult result = new KICAResult(
				3005, 
				"사용 불가능한 단말기 입니다.");
		// Any authenticator state other than 201, 202 or 203 keeps this default 3005 result.
		try {
			// 인증장치 모듈 존재 여부 체크 
			Class.forName("com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper");
			
			// The second argument is null because only the state check is needed here.
			Authenticate_Wrapper wrapper = new Authenticate_Wrapper(context, null);
			wrapper.setUserVerificationType(101);
			int systemState = wrapper.checkAuthState();
			
			// 미 등록   
			if( systemState == 202) {
				result = new KICAResult(
	        			3006, 
	        			"단말기에 지문이 등록되어 있지 않습니다. 등록 후 이용해 주세요.");
			}
			else if( systemState == 201) {
				result = new KICAResult(
	        			3007, 
	        			"단말기에 지문이 있습니다.");
			}
			// 미지원  
			else if( systemState == 203) {
				result = new KICAResult(
	        			3005, 
	        			"사용 불가능한 단말기 입니다.");
			}
		} catch (ClassNotFoundException e) {
			// Only a missing wrapper class becomes an exception; the other states come back as
			// results.
			throw new KICARPException(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * BlackList를 설정한다.
	 * 
	 * @param blackList BlackList 
	 * */
	public static void setBlackList(ArrayList<String> blackList) {
		RPCommonUtil.blackList = blackList;
	}
}
