package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Arrays;

/**
 * One extension element. The outer tag records fail_if_unknown: 0x3E11 when set, 0x3E12 otherwise.
 */
public class ExtensionCmd
{
	private short tag; // Tag : 0x3E11 or 0x3E12
	private byte[] extensionId;	// Tag : 0x2e13 (2바이트 tag + 2바이트 길이 + 가변)
	private byte[] extensionData;	// Tag : 0x2e14 (2바이트 tag + 2바이트 길이 + 가변)

	/**
	 * TLV로 인코딩된 ExtensionCmd를 디코딩
	 * 
	 * @param data	디코딩할 TLV 바이트 배열
	 * @param offset	어느 위치에서부터 process를 할 것인가를 의미한다.
	 * @return ExtensionCmd
	 * @throws AuthException TLV가 null이거나 형식이 잘못된 경우
	 */
	public static ExtensionCmd parse(byte[] data, int offset)
		throws AuthException
	{
		try
		{
			ExtensionCmd ecmd = new ExtensionCmd();
			// Parsing starts at offset, so this can read an extension embedded inside a larger
			// buffer.
			int index = offset;
			
			//==== 입력 확인
			if(data == null)
			{
				Logger2.error("KICA_ASM", "디코딩할 TLV가 null임");
				throw new AuthException();
			}

			/*
			 *   data = { Tag_Extension, [...], Tag_Extension_Id, [...], Tag_Extension_Data, [...] }
			 */

			//==== 첫번째 태그가 Tag_Extension인지 확인
			short first_tag = TLVHelper.getTag(data, index);
			if(first_tag != 0x3E11 && first_tag != 0x3E12)
			{
				Logger2.error("KICA_ASM", "태그가 Tag_Extension이 아님");
				throw new AuthException("태그가 Tag_Extension이 아님");
			}
			ecmd.tag = first_tag;

			//==== TAG 길이 확인
			short full_length = TLVHelper.getLength(data, index += 2);
			index += 2;
			// This check ignores offset and only bounds the length against the whole buffer, so it
			// is weaker than the exact match used for deregister commands.
			if((full_length + 4) > data.length)
			{
				Logger2.error("KICA_ASM", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}

			//==== Tag_Extension_Id TAG 확인
			short tag_extension_id = TLVHelper.getTag(data, index);
			index += 2;
			if(tag_extension_id != 0x2E13)
			{
				Logger2.error("KICA_ASM", "태그가 Tag_Extension_Id가 아님");
				throw new AuthException("태그가 Tag_Extension_Id가 아님");
			}
			
			//==== tag_extension의 길이 추출
			short tag_extension_id_length = TLVHelper.getShortValue(data, index);
			index += 2;
			
			//==== tag_extension의 값 추출
			ecmd.extensionId = TLVHelper.getValue(data, index, tag_extension_id_length);
			index += tag_extension_id_length;
			
			//==== Tag_Extension_Data TAG 확인
			short tag_extension_data = TLVHelper.getTag(data, index);
			index += 2;
			if(tag_extension_data != 0x2E14)
			{
				Logger2.error("KICA_ASM", "태그가 Tag_Extension_Data가 아님");
				throw new AuthException("태그가 Tag_Extension_Data가 아님");
			}
			
			//==== tag_extension_data의 길이 추출
			short tag_extension_data_length = TLVHelper.getShortValue(data, index);
			index += 2;
			
			//==== tag_extension_data의 값 추출
			ecmd.extensionData = TLVHelper.getValue(data, index, tag_extension_data_length);
			index += tag_extension_data_length;
			
			// Only overrun is rejected; bytes may follow, as the extension can sit inside a larger
			// message.
			if (index > data.length)
			{
				Logger2.error("KICA_ASM", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}

			return ecmd;
		}
		catch(IndexOutOfBoundsException dE)
		{
			Logger2.error("KICA_ASM", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	/**
	 * Base64URL로 인코딩된 인증서 JSON을 TLV 바이트로 변환
	 */
	private static byte[] encodeCertificate(String text) throws AuthException
	{
		try
		{
			// If decoding fails, the stack trace is printed and the original text is passed on to
			// fromJSON unchanged.
			text = new String(Base64URLHelper.decode(text), "UTF-8");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		KCertificate cert = null;
		try
		{
			cert = com.ellazo.android.fido.uaf.protocol.kfido.KCertificate.fromJSON(text);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new AuthException(e.getMessage());
		}

		KCertificateCmd cmd = new KCertificateCmd();
		cmd.setFromCertificate(cert);
		return cmd.toBytes();
	}

	/**
	 * 인코딩에 필요한 전체 TLV 길이를 계산
	 * 
	 * @return 전체 TLV 바이트 길이
	 * @throws AuthException 필수 필드가 null인 경우
	 */
	public final short getLength()
		throws AuthException
	{
		try
		{
			//==== 모든 필드 길이 계산
			short computed_length = 0;
			
			if(this.extensionId == null)
			{
				Logger2.error("KICA_ASM", "extensionID가 null임");
				throw new AuthException("extensionID가 null임");
			}
			if(this.extensionData == null)
			{
				Logger2.error("KICA_ASM", "extensionData가 null임");
				throw new AuthException("extensionData가 null임");
			}
			
			/* 'Header Tag_Extension' + 'tag and length' + 'Tag_Extension_Id' + 'tag and length'  */
			computed_length = (short)(4 + 4 + extensionId.length);
			
			/* 'tag and length' + 'Tag_Extension_Data' */
			computed_length += (short)(4 + extensionData.length);

			return computed_length;
		}
		catch(AuthException dE)
		{
			throw dE;
		}
	}
	
	/**
	 * Extension 객체로부터 값을 채워주는 메소드
	 * 
	 * @param extension	Extension 객체
	 * @return	값을 채웠으면 true, 무시할 수 있는 알 수 없는 id이면 false
	 * @throws AuthException fail_if_unknown인 알 수 없는 id이거나 인증서 변환에 실패한 경우
	 */
	public final boolean fromExtension(Extension extension)
			throws AuthException
	{
		// The tag is set before the id is checked, so it stays updated even when this returns
		// false.
		if (extension.isFail_if_unknown())
			tag = 0x3E11;
		else
			tag = 0x3E12;
		
		if (extension.getId().equalsIgnoreCase("ID_KFIDO_CERTIFICATE"))
		{
			Logger2.debug("KICA_ASM", ">> Set ID_KFIDO_CERTIFICATE >>");
			extensionData = encodeCertificate(extension.getData());
		}
		else if (extension.getId().equalsIgnoreCase("ID_KFIDO_SIGNCERT"))
		{
			Logger2.debug("KICA_ASM", ">> Set KFIDO_SIGNCERT >>");
			extensionData = Base64URLHelper.decode(extension.getData());
		}
		else if (extension.getId().equalsIgnoreCase("ID_KFIDO_KMCERT"))
		{
			Logger2.debug("KICA_ASM", ">> Set ID_KFIDO_KMCERT >>");
			extensionData = Base64URLHelper.decode(extension.getData());
		}
		else if (extension.getId().equalsIgnoreCase("ID_KFIDO_CRYPTO_ALGORISM"))
		{
			Logger2.debug("KICA_ASM", ">> Set ID_KFIDO_CRYPTO_ALGORISM >>");
			extensionData = Base64URLHelper.decode(extension.getData());
		}
		else if (extension.getId().equalsIgnoreCase("ID_KFIDO_REQUEST_PRIVATE_RANDOM"))
		{
			Logger2.debug("KICA_ASM", ">> Set ID_KFIDO_REQUEST_PRIVATE_RANDOM >>");
			String text = extension.getData();

			// Only "FALSE", in any letter case, maps to 0; any other decoded text maps to 1.
			String text2 = new String(Base64URLHelper.decode(text));
			byte[] data = new byte[1];
			if(text2.equalsIgnoreCase("FALSE"))
			{
				data[0] = 0x00;
			}
			else
			{
				data[0] = 0x01;
			}
			extensionData = data;
		}
		else if (extension.getId().equalsIgnoreCase("ID_KFIDO_RP_TOBE_SIGNDATA"))
		{
			Logger2.debug("KICA_ASM", ">> Set ID_KFIDO_RP_TOBE_SIGNDATA >>");
			extensionData = Base64URLHelper.decode(extension.getData());
		}
		else if (extension.getId().equalsIgnoreCase("ID_KFIDO_REQ_LOCAL_OPTION"))
		{
			Logger2.debug("KICA_ASM", ">> Set ID_KFIDO_REQ_LOCAL_OPTION >>");
			extensionData = Base64URLHelper.decode(extension.getData());
		}
		else
		{
			// An unknown id throws only when fail_if_unknown is set; otherwise it returns false
			// and extensionId and extensionData keep their earlier values.
			if (tag == 0x3E11)
			{
				Logger2.error("KICA_ASM", "알 수 없는 id(" + extension.getId() + ")임");
				throw new AuthException("알 수 없는 id(" + extension.getId() + ")임");
			}
			else
				return false;
		}
		
		// The id is stored as given, not in the case of the constant it matched, and encoded in
		// the platform default charset.
		extensionId = extension.getId().getBytes();
		return true;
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
		// TLV Encoding Rule :
		// 1) TAG : Short
		// 2) LENGTH : Short
		try
		{
			short index = 0;
			
			//==== 버퍼 크기 계산 및 할당
			short buffer_len = this.getLength();
			byte[] buffer = new byte[buffer_len];

			//==== Tag_Extension TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag(tag, buffer, index);
			index += 2;
			
			// LENGTH (full length excluding tag and length. i.e. buffer length - 4bytes)
			TLVHelper.setLength((short)(buffer_len - 4), buffer, index);
			index += 2;
			
			//==== Tag_Extension_Id TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x2E13, buffer, index);
			index += 2;

			// LENGTH
			TLVHelper.setLength((short)extensionId.length, buffer, index);
			index += 2;
			
			// VALUE
			TLVHelper.setValue(extensionId, buffer, index);
			index += extensionId.length;

			//==== Tag_Extension_Data TLV(TAG,LEN,VAL)를 쓴다
			// TAG
			TLVHelper.setTag((short)0x2E14, buffer, index);
			index += 2;

			// LENGTH
			TLVHelper.setLength((short)extensionData.length, buffer, index);
			index += 2;

			// VALUE
			TLVHelper.setValue(extensionData, buffer, index);
			index += extensionData.length;

			// Checks that the fields written match the size from getLength.
			if ((index) != buffer_len)
			{
				Logger2.error("KICA_ASM", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}

			return buffer;
		}
		catch(IndexOutOfBoundsException dE)
		{
			Logger2.error("KICA_ASM", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}

	/**
	 * extensionId getter
	 * 
	 * @return extensionId
	 */
	public final byte[] getExtensionId()
	{
		return extensionId;
	}

	/**
	 * extensionData getter
	 * 
	 * @return returns extensionData
	 */
	public final byte[] getExtensionData()
	{
		return extensionData;
	}
	
	/**
	 * ExtensionCmd -> Extension으로 변환하는 메소드
	 * 
	 * @return Extension 객체
	 */
	public final Extension toExtension()
	{
		Extension extension = new Extension();
		extension.setFail_if_unknown(tag == 0x3E11 ? true : false);
		extension.setId(new String(extensionId));
		// The data is Base64URL-encoded again, mirroring the decode done in fromExtension for most
		// ids.
		extension.setData(Base64URLHelper.encodeToString(extensionData));
		return extension;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ExtensionCmd [Tag=");
		builder.append(tag);
		builder.append(", ID=");
		builder.append(Arrays.toString(extensionId));
		builder.append(", Data=");
		builder.append(Arrays.toString(extensionData));
		builder.append("]");
		return builder.toString();
	}
}
