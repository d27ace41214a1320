package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * Deregister response whose body is a single status code element.
 */
public class DeregisterCmdResp
{
	private Short statusCode;		// Tag : 0x2808, 2 bytes

	/**
	 * TLV로 인코딩된 DeregisterCmdResp를 디코딩
	 * 
	 * @param data 디코딩할 TLV 바이트 배열
	 * @return 디코딩된 DeregisterCmdResp
	 * @throws AuthException TLV가 null이거나 형식이 잘못된 경우
	 */
	public static DeregisterCmdResp parse(byte[] data)
		throws AuthException
	{
		try
		{
			DeregisterCmdResp dres = new DeregisterCmdResp();
			int index = 0;

			//==== 입력 확인
			if(data == null)
			{
				AsmLogger.error("KICA_AUTH", "디코딩할 TLV가 null임");
				throw new AuthException();
			}

			//==== 첫번째 태그가 Tag_UAFV1_Deregister_Cmd_Response인지 확인
			short first_tag = TLVHelper.getTag(data, index);
			if(first_tag != 0x3604)
			{
				AsmLogger.error("KICA_AUTH", "첫번째 태그가 Tag_UAFV1_Deregister_Cmd_Response가 아님");
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Deregister_Cmd_Response가 아님");
			}
			index += 2;

			//==== TAG 길이 확인
			short full_length = TLVHelper.getLength(data, index);
			index += 2;
			// Here index is already 4, past the outer tag and length, so this is the same
			// header-plus-body check as in the command parser.
			if(full_length + index != data.length)
			{
				AsmLogger.error("KICA_AUTH", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}

			//==== StatusCode TAG 확인
			short tag_status_code = TLVHelper.getTag(data, index);
			index += 2;
			if(tag_status_code != 0x2808)
			{
				AsmLogger.error("KICA_AUTH", "TLV에 상태코드가 없음");
				throw new AuthException("TLV에 상태코드가 없음");
			}
			
			//==== 상태코드의 길이가 2가 아니면 예외처리
			short tag_status_code_length = TLVHelper.getLength(data, index);
			index += 2;
			// The status code is always a 2-byte short, so any other length is rejected before the
			// value is read.
			if (tag_status_code_length != 2)
			{
				AsmLogger.error("KICA_AUTH", "TLV에 상태코드 길이가 2가 아님");
				throw new AuthException("TLV에 상태코드 길이가 2가 아님");
			}
			
			//==== statusCode 추출
			dres.setStatusCode(TLVHelper.getShortValue(data, index));
			
			// Bytes after the status code are not checked here; only the outer length comparison
			// above bounds them.
			return dres;
		}
		catch(IndexOutOfBoundsException dE)
		{
			AsmLogger.error("KICA_AUTH", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}
	
	/**
	 * statusCode getter
	 * 
	 * @return statusCode
	 */
	public final Short getStatusCode()
	{
		return statusCode;
	}
	
	/**
	 * statusCode setter
	 * 
	 * @param statusCode	statusCode
	 */
	public final void setStatusCode(Short statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * 필드들을 TLV로 인코딩
	 * 
	 * @return 인코딩된 TLV
	 * @throws AuthException statusCode가 null이거나 버퍼 밖에 쓰려는 경우
	 */
	public final byte[] encode()
		throws AuthException
	{
		// TLV Encoding Rule :
		// 1) TAG : Short
		// 2) LENGTH : Short
		try
		{
			if(statusCode == null)
			{
				AsmLogger.error("KICA_AUTH", "statusCode가 null임");
				throw new AuthException("statusCode가 null임");
			}
			
			//==== 버퍼 할당
			byte[] buffer = new byte[10];
			int index = 0;

			//==== UAFTag_Deregister_Cmd_Response TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x3604, buffer, index);
			index += 2;

			// LENGTH (Tag_Status_Code TLV 6 bytes)
			TLVHelper.setLength((short) 6, buffer, index);
			index += 2;

			//==== Tag_Status_Code TLV(TAG,LEN,VAL)를 쓴다 (항상있어야 됨!!)
			// TAG
			TLVHelper.setTag((short)0x2808, buffer, index);
			index += 2;

			// LENGTH
			TLVHelper.setLength((short)2, buffer, index);
			index += 2;

			// VALUE
			TLVHelper.setShortValue(statusCode, buffer, index);
			
			return buffer;
		}
		catch(IndexOutOfBoundsException dE)
		{
			AsmLogger.error("KICA_AUTH", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("DeregisterCmdResp [statusCode=");
		builder.append(statusCode);
		builder.append("]");
		return builder.toString();
	}
}
