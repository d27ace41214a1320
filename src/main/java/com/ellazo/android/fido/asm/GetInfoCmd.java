package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * Builds and checks the fixed 4-byte GetInfo command: a 2-byte tag 0x3401 followed by a 2-byte
 * length of 0, with no value.
 */
public class GetInfoCmd {
	/**
	 * GetInfo_Cmd의 TLV 길이가 4이며, 첫번째 태그가 0x3401이고 길이 필드 값이 0인지 확인
	 * 
	 * @param tlv 검증할 TLV
	 * @throws AuthException 검증에 실패한 경우
	 */
	public static boolean validateGetInfoCmd(byte[] tlv) throws AuthException {
		// 길이 확인
		if(tlv.length != 4) {
			AsmLogger.error("KICA_AUTH", "TLV 길이가 4가 아님");
			throw new AuthException("TLV 길이가 4가 아님");
		}

		// 첫번째 태그 확인
		try {
			// The length is checked first, so the tag and length reads below always stay inside
			// the 4-byte array.
			if(TLVHelper.getTag(tlv, 0) != (short)0x3401) {
				AsmLogger.error("KICA_AUTH", "첫번째 태그가 GetInfo_Cmd가 아님");
				throw new AuthException("첫번째 태그가 GetInfo_Cmd가 아님");
			}

			// 길이 확인
			if(TLVHelper.getLength(tlv, 2) != 0) {
				AsmLogger.error("KICA_AUTH", "TLV 길이 필드 값이 0이 아님");
				throw new AuthException("TLV 길이 필드 값이 0이 아님");
			}

		} catch(AuthException e) {
			AsmLogger.error("KICA_AUTH", "GetInfo_Cmd TLV 검증 시 에러가 발생함");
			throw e;
		}

		// This only ever returns true; every failure is reported by throwing AuthException.
		return true;
	}
	
	/**
	 * GetInfo_Cmd의 TLV 바이트 배열을 반환한다.
	 */
	public static byte[] createGetInfoCmd() throws AuthException {
		// TLV 만들기
		byte[] tlv = new byte[4];
		// Tag at offset 0 and length at offset 2, giving exactly 4 bytes with an empty value.
		TLVHelper.setTag((short)0x3401, tlv, 0); // 0x3401: Tag_GetInfo_Cmd
		TLVHelper.setLength((short)0, tlv, 2);

		return tlv;
	}
}
