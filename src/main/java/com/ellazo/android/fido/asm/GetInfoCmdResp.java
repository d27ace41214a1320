package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GetInfo response: tag 0x3601 wrapping a status code, then the API version and zero or more
 * authenticator info entries, which appear only when the status is 0.
 */
public class GetInfoCmdResp {
	private Short statusCode;
	private Byte apiVersion;
	private AuthenticatorInfo2[] authenticatorInfos;
	/**
	 * GetInfo Cmd 응답 전문을 파싱하여 반환한다.
	 * 
	 * @param tlv 파싱할 TLV
	 * @throws AuthException 파싱에 실패한 경우
	 */
	public static GetInfoCmdResp parse(byte[] tlv) throws AuthException {
		// Any out-of-range read in the steps below becomes an IndexOutOfBoundsException, which is
		// turned into an AuthException at the end.
		try {
			GetInfoCmdResp result = new GetInfoCmdResp();

			// 디코딩할 TLV가 null인지 확인
			if(tlv == null) {
				AsmLogger.error("KICA_AUTH", "디코딩할 TLV가 null임");
				throw new AuthException();
			}

			// 첫번째 태그 확인
			if(TLVHelper.getTag(tlv, 0) != (short)0x3601) {
				AsmLogger.error("KICA_AUTH", "첫번째 태그가 GetInfo_Cmd_Response가 아님");
				throw new AuthException("첫번째 태그가 GetInfo_Cmd_Response가 아님");
			}

			// 길이 확인
			if(TLVHelper.getLength(tlv, 2) + 4 != tlv.length) {
				AsmLogger.error("KICA_AUTH", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}

			// 두번째 태그 확인 - 상태 코드
			if(TLVHelper.getTag(tlv, 4) != (short)0x2808) {
				AsmLogger.error("KICA_AUTH", "TLV에 상태코드가 없음");
				throw new AuthException("TLV에 상태코드가 없음");
			}

			// 상태 코드 길이 확인
			short statusCodeLength = TLVHelper.getLength(tlv, 6);
			// The status value is read as a short at offset 8, so its length field must be exactly
			// 2.
			if(statusCodeLength != 2) {
				AsmLogger.error("KICA_AUTH", "TLV에 상태코드 길이가 2가 아님");
				throw new AuthException("TLV에 상태코드 길이가 2가 아님");
			}

			// 상태 코드 값 읽기
			short statusCode = TLVHelper.getShortValue(tlv, 8);
			result.statusCode = statusCode;
			
			// 상태 코드가 0이 아니면 parsing 종료, 0인 경우에만 계속 파싱함.
			if(statusCode != 0){
				// A non-zero status ends the parse, leaving apiVersion and authenticatorInfos
				// null.
				return result;
			}

			// 세번째 태그 확인 - API Version
			//  응답 header(2byte) + len(2byte) + 상태코드 header(2byte) + len(2byte) + 상태코드 값
			int offset = 4 + 4 + statusCodeLength;
			// The offset is 12 here: 4 bytes of outer header, 4 bytes of status header and 2 bytes
			// of status value.
			if(TLVHelper.getTag(tlv, offset) != (short)0x280E) {
				AsmLogger.error("KICA_AUTH", "Tag_API_Version 태그가 아님");
				throw new AuthException("Tag_API_Version 태그가 아님");
			}

			// API Version 길이 검증 
			if(TLVHelper.getTag(tlv, offset+2) != (short)0x0001) {
				AsmLogger.error("KICA_AUTH", "Tag_API_Version 길이가 1이 아님");
				throw new AuthException("Tag_API_Version 길이가 1이 아님");
			}
			
			// API Version 읽기
			result.apiVersion = tlv[offset + 4];
			// Skips the version's 4-byte header and its 1-byte value, so the offset becomes 17.
			offset += 5;

			// 네번째 태그 확인 - Authenticator Info가 없을 수 있음. 
			if(offset == tlv.length) {
				// A response may end right after the API version, in which case authenticatorInfos
				// stays null.
				return result;
			}


			if(TLVHelper.getTag(tlv, offset) != (short)0x3811) {
				AsmLogger.error("KICA_AUTH", "Tag_Authenticator_Info 태그가 아님");
				throw new AuthException("Tag_Authenticator_Info 태그가 아님");
			}

			// authenticator Info 여러개 처리 가능하도록 리스트로 처리함. 
			List<AuthenticatorInfo2> _authInfos = new ArrayList<AuthenticatorInfo2>();
			
			// Each entry spans its length field plus a 4-byte header; entries are consumed while
			// the next tag is still 0x3811.
			do {

				// 길이 정보 읽기 
				int authInfoLen = TLVHelper.getTag(tlv, offset+2);
				// AuthenticatorInfo 길이 읽기, tag(2byte) + len(2byte) + value 구조이므로. 4 byte 만큼 offset 증가
				authInfoLen += 4;

				// byte 배열 복사 
				byte[] authInfoBytes = ByteHelper.copyByteArray(tlv, offset, authInfoLen);
				// Each entry gets its own copy of the bytes, so AuthenticatorInfo2 parses a buffer
				// that begins at that entry's tag.
				AuthenticatorInfo2 authInfo = AuthenticatorInfo2.parse(authInfoBytes);

				_authInfos.add(authInfo);
				// The offset moves by the entry's full size including its header, for example 4 +
				// 30 = 34 bytes.
				offset += authInfoLen;
				
			}while(offset != tlv.length && TLVHelper.getTag(tlv, offset) == (short)0x3811);
			result.authenticatorInfos = _authInfos.toArray(new AuthenticatorInfo2[]{});

			// The loop also stops at an unexpected tag, so any bytes left over are rejected here.
			if(offset != tlv.length) {
				AsmLogger.error("KICA_AUTH", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}

			return result;
		}  catch(IndexOutOfBoundsException e) {
			AsmLogger.error("KICA_AUTH", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}
	
	/**
	 * Size of the encoded response. A non-zero status gives 10 (outer header 4 plus status element
	 * 6). Otherwise the base is 15, adding the 5-byte API version, plus each entry's encoded
	 * length.
	 */
	private short calculateLength() throws AuthException {
		// 0x3601 : GetInfo_Cmd_Response
		// header(2byte) + len(2byte) + value
		
		try {
			// 널 값이나 필드 체크
			validate();
		} catch (AuthException e) {
			throw e;
		}
	
		// 15 = 4 (outer header) + 6 (status element) + 5 (API version element).
		short totalLen = 15;
		// Success가 아닌 경우 상태코드까지만 인코딩
		if(statusCode != 0){
			//  header(2byte) + len(2byte) + value
			return 10;
		}
		
		// With no authenticator infos the response ends after the API version.
		if(authenticatorInfos == null)
			return 15;

		for(int i=0; i<authenticatorInfos.length; i++){
			totalLen += authenticatorInfos[i].getEncodedLength();
		}
		
		return totalLen;
	}
	
	/**
	 * Checks the fields before encoding: statusCode is required, and the version and entries are
	 * checked only when the status is 0.
	 */
	private boolean validate() throws AuthException {
		if(statusCode == null) {
			AsmLogger.error("KICA_AUTH", "statusCode가 null임");
			throw new AuthException("statusCode가 null임");
		}
		
		
		// statusCode가 0이 아닌 경우 나머지 파라미터에 대한 검증 중단, 무시
		if(statusCode != 0) {
			// With a non-zero status the other fields are not encoded, so they are not checked.
			return true;
		}
		
		if(apiVersion != 0x01) {
			AsmLogger.error("KICA_AUTH", "API Version이 0x01이 아님");
			throw new AuthException("API Version이 0x01이 아님");
		}
		
		if(authenticatorInfos != null) {
			for(int i=0; i<authenticatorInfos.length; i++){
				if(authenticatorInfos[i] == null) {
					AsmLogger.error("KICA_AUTH", i + "번째 authenticatorInfo가 null임");
					throw new AuthException(i + "번째 authenticatorInfo가 null임");
				}
				try {
					authenticatorInfos[i].validate();
				} catch(AuthException e) {
					AsmLogger.error("KICA_AUTH", i + "번째 authenticatorInfo 필드가 잘못됨");
					throw new AuthException(i + "번째 authenticatorInfo : " + e.getMessage());
				}
			}
		}
		
		return true;
	}
	
	public final void setApiVersion(Byte apiVersion) {
		this.apiVersion = apiVersion;
	}

	public final void setStatusCode(Short statusCode) {
		this.statusCode = statusCode;
	}
	
	public final void setAuthenticatorInfos(AuthenticatorInfo2[] authenticatorInfos) {
		this.authenticatorInfos = authenticatorInfos;
	}
	
	public final byte[] toBytes() throws AuthException {
		try {
			// 인코딩할 TLV의 크기 계산
			short encodedLen = calculateLength();
			// The buffer size comes from calculateLength, so every write below has to add up to
			// exactly that size.
			byte[] encodedBytes = new byte[encodedLen];
			
			// 0x3601 : GetInfo_Cmd_Response
			// header(2byte) + len(2byte) + value
			TLVHelper.setTag((short)0x3601, encodedBytes, 0);
			// The outer length leaves out its own 4-byte header.
			TLVHelper.setLength((short)(encodedLen - 4), encodedBytes, 2);
			// 상태코드 태그
			TLVHelper.setTag((short)0x2808, encodedBytes, 4);
			TLVHelper.setLength((short)2, encodedBytes, 6);
			TLVHelper.setShortValue(statusCode, encodedBytes, 8);
			
			if(statusCode != 0) {
				return encodedBytes;
			}
			
			// api Version 태그
			TLVHelper.setTag((short)0x280E, encodedBytes, 10);
			TLVHelper.setLength((short)1, encodedBytes, 12);
			encodedBytes[14] = apiVersion;
			
			// authenticator Info 가 없을 수 있으므로 종료 
			int nextOffset = 15;
			// A length of exactly 15 means there are no entries to write.
			if(15 == encodedLen)
				return encodedBytes;
			
			// Entries are written one after another in array order, starting at offset 15.
			for(int i=0; i<authenticatorInfos.length; i++){
				// Authenticator Info 처리
				byte[] authInfoBytes = authenticatorInfos[i].encode();
				TLVHelper.setValue(authInfoBytes, encodedBytes, nextOffset);
				nextOffset += authInfoBytes.length;
			}
			
			// 버퍼를 다 채우지 않았을 경우 오류 처리
			if(nextOffset != encodedLen) {
				AsmLogger.error("KICA_AUTH", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}
			
			return encodedBytes;
		} catch(IndexOutOfBoundsException e) {
			AsmLogger.error("KICA_AUTH", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}


	public final Short getStatusCode() {
		return statusCode;
	}
	
	@Override
	public String toString() {
		return "GetInfoCmdResp [statusCode=" + statusCode + ", aPIVersion="
				+ apiVersion + ", authenticatorInfo="
				+ Arrays.toString(authenticatorInfos) + "]";
	}




	
}
