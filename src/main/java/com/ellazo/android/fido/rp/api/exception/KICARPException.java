/*
 * Exception for the RP layer that also defines short status codes and two static lookups.
 * getFIDOResultError maps a status to an outward result code, and getErrorMessage maps a code to a
 * Korean user message. getMessage puts a fixed tag in front of the text given to the constructor.
 */
package com.ellazo.android.fido.rp.api.exception;

import com.ellazo.android.fido.uaf.exception.UAFException;

public class KICARPException extends Exception {
	final static public short NO_ERROR = 0;
	final static public short WAIT_USER_ACTION = 1;			/* Authenticator로부터 현재 사용자의 입력이 필요함을 명시 */
	final static public short INSECURE_TRANSPORT = 2;		
	final static public short USER_CANCELLED = 3;			/* WAIT_USER_ACTION에 응답하여 사용자가 Transaction을 명시적으로 취소하기를 원함 */
	final static public short UNSUPPORTED_VERSION = 4;		/* UAF Protocol의 적절한 버전을 찾지 못함 */
	final static public short NO_SUITABLE_AUTHENTICATOR = 5;	/* 사용자 단말에는 서버의 정책을 충족하는 인증 장치가 없음 */
	final static public short PROTOCOL_ERROR = 6;			/* UAF Protocol이 잘못 적용되었음, 가령 Message의 Status Code가 알 수 없는 값임 */
	final static public short UNTRUSTED_FACET_ID = 7;		/* FIDO Client는 FacetID를 신뢰하지 않음 */
	final static public short UNKNOWN = (short)255;			/* 알 수 없는 에러임 */
	
	public KICARPException(String message) {
		super(message);
	}
	
	/**
	 * Example: USER_CANCELLED (3) becomes 999, and UNTRUSTED_FACET_ID (7) or -14 becomes 2001.
	 * Codes with no case, such as WAIT_USER_ACTION (1) or INSECURE_TRANSPORT (2), are returned
	 * unchanged as int.
	 */
	public static int getFIDOResultError(short error) {
		if(error == NO_ERROR)
			return 0;
		else if(error == USER_CANCELLED)
			return 999;
		else if(error == NO_SUITABLE_AUTHENTICATOR)
			return 2002;
		else if(error == UNSUPPORTED_VERSION)
			return 2003;
		else if(error == UNTRUSTED_FACET_ID || error == -14)
			return 2001;
		else if(error == PROTOCOL_ERROR)
			return 1005;
		else if(error == UNKNOWN)
			return 9999;
		else 
			return error;
	}
	
	public static String getErrorMessage(short errorCode) {
		String error = "Not Defined Error";
		
		// -14 is tested before the general negative branch so it gets the untrusted client text;
		// every other negative code takes its text from UAFException.
		if( errorCode == -14 ) {
			error = "인증되지 않은 RP Client 입니다.";
		} else if( 0 > errorCode ) {
			error = new UAFException(errorCode).getMessage();
		} else {
			// Positive codes cover both the status constants and outward codes such as 999, 3006
			// or 5000. Any value with no match keeps the default text set above.
			if( errorCode == NO_ERROR ) error = "성공";
			else if( errorCode == WAIT_USER_ACTION ) error = "WAIT_USER_ACTION";
			else if( errorCode ==  USER_CANCELLED || errorCode == 999 ) error = "사용자 취소";
			else if( errorCode ==  NO_SUITABLE_AUTHENTICATOR ) error = "적합한 인증장치가 설치되어 있지 않습니다.";
			else if( errorCode ==  PROTOCOL_ERROR ) error = "JSON 메세지 분석 중 오류가 발생하였습니다.";
			else if( errorCode ==  UNTRUSTED_FACET_ID ) error = "인증되지 않은 RP Client 입니다.";
			else if( errorCode ==  UNSUPPORTED_VERSION ) error = "지원하지 않는 FIDO 프로토콜 버전입니다.";
			else if( errorCode ==  UNKNOWN ) error = "알수 없는 오류 입니다.";
			else if( errorCode ==  3006 ) error = "단말기에 지문이 등록되어 있지 않습니다. 등록 후 이용해 주세요.";
			else if( errorCode ==  3012 ) error = "지문 상태값이 변경 및 추가를 감지하였습니다.";
			else if( errorCode ==  9001 ) error = "단말 내부에 오류 발생으로 인하여, 재등록 후 이용 해 주세요.";
			else if( errorCode ==  5000 ) error = "지문 인증에 실패 하였습니다.";
			else if( errorCode ==  5001 ) error = "공인인증서 비밀번호를 틀렸습니다.";
			else if( errorCode ==  5002 ) error = "FIDO에 등록된 지문이 아닙니다.";
		}
		
		return error;
	}

	@Override
	public String getMessage() {
		// The tag is added on each call and not stored, so the text held by the superclass stays
		// without it.
		return "[RPSDK]" + super.getMessage();
	}
}
