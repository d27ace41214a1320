package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Arrays;

/**
 * Holds the fields of a deregister command and converts them to and from TLV bytes, where each
 * element is a 2-byte tag, a 2-byte length and the value.
 */
public class DeregisterCmd
{
	private Byte authenticatorIndex; // Tag : 0x280D, 1byte
	private byte[] appId; // Tag : 0x2804, 가변
	private byte[] keyId; // Tag : 0x2E09
	private byte[] kHAccessToken; // Tag : 0x2805

	/**
	 * TLV로 인코딩된 DeregisterCmd를 디코딩
	 * 
	 * @param data 디코딩할 TLV 바이트 배열
	 * @return 디코딩된 DeregisterCmd
	 * @throws AuthException TLV가 null이거나 형식이 잘못된 경우
	 */
	public static DeregisterCmd decode(byte[] data)
		throws AuthException
	{
		// Reads past the end of the buffer surface as IndexOutOfBoundsException and are turned
		// into AuthException, so a truncated input never escapes as a runtime error.
		try
		{
			DeregisterCmd dcmd = new DeregisterCmd();
			
			//==== 입력 확인
			if(data == null)
			{
				AsmLogger.error("KICA_AUTH", "디코딩할 TLV가 null임");
				throw new AuthException();
			}
			
			/*
			 * data = { Tag_UAFV1_Deregister_Cmd, ..., Tag_Authenticator_Index, ..., (Tag_AppID), Tag_KeyId,
			 * ..., Tag_kHAccessToken, ... }
			 */

			//==== 첫번째 태그가 Tag_UAFV1_Deregister_Cmd인지 확인
			short tag_uafv1_deregister_cmd = TLVHelper.getTag(data, 0);
			if(tag_uafv1_deregister_cmd != 0x3404)
			{
				AsmLogger.error("KICA_AUTH", "첫번째 태그가 Tag_UAFV1_Deregister_Cmd가 아님");
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Deregister_Cmd가 아님");
			}

			//==== TAG 길이 확인
			short tag_uafv1_deregister_cmd_length = TLVHelper.getLength(data, 2);
			// The outer length counts only the bytes after the 4-byte header, so a 20-byte buffer
			// must declare 16.
			if((tag_uafv1_deregister_cmd_length + 4) != data.length) // 태그(2) + 길이 필드(2) = 4
			{
				AsmLogger.error("KICA_AUTH", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}

			//==== AuthenticatorIndex TAG 확인
			short tag_authenticator_index = TLVHelper.getTag(data, 4);
			if(tag_authenticator_index != (short)0x280D)
			{
				AsmLogger.error("KICA_AUTH", "태그가 Tag_Authenticator_Index가 아님");
				throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
			}

			// The length field is read with getTag, which reads the same two bytes at offset 6
			// that getLength would.
			short tag_authenticator_index_length = TLVHelper.getTag(data, 6);
			if(tag_authenticator_index_length != 1)
			{
				AsmLogger.error("KICA_AUTH", "Authenticator Index 길이가 1이 아님");
				throw new AuthException("Authenticator Index 길이가 1이 아님");
			}
			
			dcmd.setAuthenticatorIndex(Byte.valueOf(data[8]));
			
			// Offset of the first element after the fixed prefix: outer header 4, index tag and
			// length 4, index value 1, so 9.
			int index = 4 + 4 + tag_authenticator_index_length;
			//==== Tag_APPID(선택적) 태그 확인
			short tag_appid = TLVHelper.getTag(data, index);
			// AppId is optional, so when it is absent the tag read here is taken as the KeyId tag
			// below; when present, the tag after it is read again.
			if (tag_appid == 0x2804)
			{
				short tag_appid_length = TLVHelper.getTag(data, (index + 2));
				dcmd.setAppId(TLVHelper.getValue(data, (index + 4), tag_appid_length));
				index = index + 4 + tag_appid_length;
				tag_appid = TLVHelper.getTag(data, index);
			}
			
			//==== Tag_KeyId 태그 확인
			short tag_key_id = tag_appid;
			if(tag_key_id != 0x2E09)
			{
				AsmLogger.error("KICA_AUTH", "태그가 Tag_KeyId가 아님");
				throw new AuthException("태그가 Tag_KeyId가 아님");
			}

			//==== keyId 추출
			short tag_key_id_length = TLVHelper.getTag(data, (index + 2));
			dcmd.setKeyId(TLVHelper.getValue(data, (index + 4), tag_key_id_length));
			index = index + 4 + tag_key_id_length;

			//==== kHAccessToken 추출
			short tag_kHAccessToken = TLVHelper.getTag(data, index);
			// No log line is written on this path, unlike the other tag checks.
			if (tag_kHAccessToken != (short)0x2805)
			{
				throw new AuthException();
			}

			short tag_kHAccessToken_length = TLVHelper.getTag(data, (index + 2));
			dcmd.setKHAccessToken(TLVHelper.getValue(data, (index + 4), tag_kHAccessToken_length));
			index = index + 4 + tag_kHAccessToken_length;

			// Each element is consumed in turn, so any trailing bytes or a short final value make
			// the offset differ from the buffer size.
			if (index != data.length)
			{
				AsmLogger.error("KICA_AUTH", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}

			return dcmd;
		}
		catch(IndexOutOfBoundsException dE)
		{
			AsmLogger.error("KICA_AUTH", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	/**
	 * 인코딩에 필요한 전체 TLV 길이를 계산
	 * 
	 * @return 전체 TLV 바이트 길이
	 * @throws AuthException 필수 필드가 null인 경우
	 */
	private short computeLength()
		throws AuthException
	{
		try
		{
			short tag_authenticator_index_length = 1; // uint_8
			if(this.authenticatorIndex == null)
			{
				AsmLogger.error("KICA_AUTH", "authenticatorInfo가 null임");
				throw new AuthException("authenticatorInfo가 null임");
			}

			if(this.keyId == null)
			{
				AsmLogger.error("KICA_AUTH", "keyId가 null임");
				throw new AuthException("keyId가 null임");
			}
			short tag_keyid_length = (short)keyId.length;

			if(this.kHAccessToken == null)
			{
				AsmLogger.error("KICA_AUTH", "kHAccessToken이 null임");
				throw new AuthException("kHAccessToken이 null임");
			}
			short tag_kHAccessToken_length = (short)kHAccessToken.length;

			short computed_length = 0;

			/* 'Header Tag_UAFV1_Deregister_Cmd' + 'tag and length' + 'Tag_Authenticator_Index'
			 * + 'tag and length' */
			computed_length = (short)(4 + 4 + tag_authenticator_index_length);

			if (appId != null)
			{
				// Must agree with encode, which writes the appId element only when appId is
				// non-null.
				computed_length += (short) (4 + appId.length);
			}

			/* 'tag and length' + 'Tag_KeyId' */
			computed_length += (short)(4 + tag_keyid_length);

			/* 'tag and length' + 'Tag_kHAccessToken' */
			computed_length += (short)(4 + tag_kHAccessToken_length);
			
			return computed_length;
		}
		catch(AuthException dE)
		{
			throw dE;
		}
	}

	/**
	 * authenticatorIndex getter
	 * 
	 * @return authenticatorIndex
	 */
	public final Byte getAuthenticatorIndex()
	{
		return authenticatorIndex;
	}

	/**
	 * authenticatorIndex setter
	 * 
	 * @param authenticatorIndex authenticatorIndex
	 */
	public final void setAuthenticatorIndex(Byte authenticatorIndex)
	{
		this.authenticatorIndex = authenticatorIndex;
	}

	/**
	 * appId setter
	 * 
	 * @param appId appId
	 */
	public final void setAppId(byte[] appId)
	{
		this.appId = appId;
	}

	/**
	 * keyId setter
	 * 
	 * @param keyId keyId
	 */
	public final void setKeyId(byte[] keyId)
	{
		this.keyId = keyId;
	}

	/**
	 * keyId getter
	 * 
	 * @return keyId
	 */
	public final byte[] getKeyId()
	{
		return keyId;
	}

	/**
	 * kHAccessToken setter
	 * 
	 * @param kHAccessToken kHAccessToken
	 */
	public final void setKHAccessToken(byte[] kHAccessToken)
	{
		this.kHAccessToken = kHAccessToken;
	}

	/**
	 * kHAccessToken getter
	 * 
	 * @return kHAccessToken
	 */
	public final byte[] getKHAccessToken()
	{
		return kHAccessToken;
	}

	/**
	 * 필드들을 TLV로 인코딩
	 * 
	 * @return 인코딩된 TLV
	 * @throws AuthException 필수 필드가 null이거나 인코딩된 크기가 맞지 않는 경우
	 */
	public final byte[] encode()
		throws AuthException
	{
		try
		{
			short index = 0;

			// Tag: UAFTag_Deregister_Cmd (0x3404)
			// -> Length : Buffer Size - 4bytes
			//
			// TLV Encoding Rule :
			// 1) TAG : Short
			// 2) LENGTH : Short
			

			//==== 버퍼 크기 계산 및 할당
			short buffer_len = computeLength();
			// The buffer is sized exactly from computeLength, so every write below must add up to
			// buffer_len or the final check throws.
			byte[] buffer = new byte[buffer_len];

			//==== UAFTag_Deregister_Cmd TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x3404, buffer, index);
			index += 2;

			// LENGTH (full length excluding tag and length. i.e. buffer length - 4bytes)
			TLVHelper.setLength((short)(buffer_len - 4), buffer, index);
			index += 2;

			//==== Tag_AuthenticatorIndex TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x280D, buffer, index);
			index += 2;

			// LENGTH
			TLVHelper.setLength((short)1, buffer, index);
			index += 2;

			// VALUE
			buffer[index] = authenticatorIndex;
			index++;

			if (appId != null)
			{
				//==== Tag_AppId TLV(TAG,LEN,VAL)를 쓴다
				// TAG
				TLVHelper.setTag((short)0x2804, buffer, index);
				index += 2;

				// LENGTH
				TLVHelper.setLength((short)appId.length, buffer, index);
				index += 2;

				// VALUE
				TLVHelper.setValue(appId, buffer, index);
				index += appId.length;
			}

			//==== Tag_KeyId TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x2E09, buffer, index);
			index += 2;

			// LENGTH
			TLVHelper.setLength((short)keyId.length, buffer, index);
			index += 2;

			// VALUE
			TLVHelper.setValue(keyId, buffer, index);
			index += keyId.length;

			//==== Tag_kHAccessToken TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x2805, buffer, index);
			index += 2;

			// LENGTH
			TLVHelper.setLength((short)kHAccessToken.length, buffer, index);
			index += 2;

			// VALUE
			TLVHelper.setValue(kHAccessToken, buffer, index);
			index += kHAccessToken.length;

			// Checks that the fields written match the precomputed size.
			if (index != buffer_len)
			{
				AsmLogger.error("KICA_AUTH", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}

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
		builder.append("DeregisterCmd [authenticatorIndex=");
		builder.append(authenticatorIndex);
		builder.append(", appId=");
		builder.append(Arrays.toString(appId));		
		builder.append(", keyId=");
		builder.append(Arrays.toString(keyId));
		builder.append(", kHAccessToken=");
		builder.append(Arrays.toString(kHAccessToken));
		builder.append("]");
		return builder.toString();
	}
}
