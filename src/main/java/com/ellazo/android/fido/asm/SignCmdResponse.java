/*
 * Converts a signing command response to and from its TLV byte form, with 2-byte tags and 2-byte
 * lengths read and written through TLVHelper. An outer response tag wraps a status-code entry, and
 * only a zero status goes on with either one or more user-name key handle entries or a single
 * assertion entry, then optional extension entries. parse walks the buffer with a running offset
 * and requires the consumed bytes to equal the buffer length. encode sizes its buffer with
 * calculateSize and checks that writing ends exactly at its end, and out-of-range reads or writes
 * become AuthException.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignCmdResponse
{
	/**
	 * Boxed so calculateSize can tell an unset status from 0.
	 */
	private Short statusCode;
	private UserNameKeyHandle[] userNameKeyHandles;
	private AuthAssertion authAssertion;
	/**
	 * Raw value bytes of the assertion entry without its own tag and length, kept by parse; encode
	 * does not use it.
	 */
	private byte[] authAssertionTlv;
	/**
	 * Only filled by parse; stays null when the input has no extension entries.
	 */
	private ExtensionCmd[] extCmds;
	
	public static SignCmdResponse parse(byte[] tlv) throws AuthException
	{
		try {
			
			int offset = 0;
			SignCmdResponse signCmdResp = new SignCmdResponse();
			
			if (tlv == null) {
				AuthLogger.error("KICA_AUTH", "디코딩할 TLV가 null임");
				throw new AuthException();
			}
			if (TLVHelper.getTag(tlv, offset) != 13827) {
				AuthLogger.error("KICA_AUTH", "첫번째 태그가 Tag_UAFV1_Sign_Cmd_Response가 아님");
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Sign_Cmd_Response가 아님");
			}
			offset += 2;
			// The outer length counts everything after the first 4 header bytes, so a status-only
			// response is 10 bytes with a length field of 6.
			if (TLVHelper.getLength(tlv, offset) + 4/*첫번째 태그와 길이 필드의 크기*/ != tlv.length) {
				AuthLogger.error("KICA_AUTH", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}
			offset += 2;
			if (TLVHelper.getTag(tlv, offset) != 10248) {
				AuthLogger.error("KICA_AUTH", "TLV에 상태코드가 없음");
				throw new AuthException("TLV에 상태코드가 없음");
			}
			offset += 2;
			short statusCodeLength = TLVHelper.getLength(tlv, offset);
			if (statusCodeLength != 2) {
				AuthLogger.error("KICA_AUTH", "TLV에 상태코드 길이가 2가 아님");
				throw new AuthException("TLV에 상태코드 길이가 2가 아님");
			}
			offset += 2;
			short statusCode = TLVHelper.getShortValue(tlv, offset);
			signCmdResp.setStatusCode(statusCode);
			offset += statusCodeLength;
			// There's nothing more to parse.
			if (statusCode != 0) return signCmdResp;

			// Only one of the two bodies may follow a zero status; any other tag, or reading past
			// the buffer, is an error.
			short tag = TLVHelper.getTag(tlv, offset);
			if (tag == 14338) {
				short tokenLength;
				List<UserNameKeyHandle> keyHandles = new ArrayList<UserNameKeyHandle>();
				// Each key handle entry is copied with its own 4-byte header because
				// UserNameKeyHandle.parse takes a full TLV; an entry with length 20 advances the
				// offset by 24, and the loop runs while the next tag is again a key handle entry.
				do {
					tokenLength = TLVHelper.getLength(tlv, offset + 2);
					byte[] tokenValue = ByteHelper.copyByteArray(tlv, offset, 4 + tokenLength);
					UserNameKeyHandle keyHandle = UserNameKeyHandle.parse(tokenValue);
					keyHandles.add(keyHandle);
					offset += 4 + tokenLength;
				} while (offset != tlv.length && TLVHelper.getTag(tlv, offset) == 14338);
				signCmdResp.setUserNameKeyHandles((UserNameKeyHandle[])keyHandles.toArray(new UserNameKeyHandle[0]));
			} else if (tag == 10255) {
				short tokenLength;
				// Unlike key handles, only the value is copied and decoded here, with the 4-byte
				// header skipped.
				offset += 2;
				tokenLength = TLVHelper.getLength(tlv, offset);
				offset += 2;
				byte[] tokenValue = ByteHelper.copyByteArray(tlv, offset, tokenLength);
				AuthAssertionDecoder d = new AuthAssertionDecoder();
				signCmdResp.setAuthAssertion(d.decode(tokenValue));
				signCmdResp.authAssertionTlv = tokenValue;
				offset += tokenValue.length;
			} else {
				AuthLogger.error("KICA_AUTH", "정의되지 않은 태그가 있음");
				throw new AuthException("정의되지 않은 태그가 있음");
			}

			// Extension entries are read until the buffer ends or a tag other than the two
			// extension tags appears; each step advances by the entry size from
			// ExtensionCmd.getLength.
			if ( offset < tlv.length )
			{
				List<ExtensionCmd> extCmdList = new ArrayList<ExtensionCmd>(); 
				do
				{
					// 확장 태그가 아니면 종료
					short currTag = TLVHelper.getTag( tlv, offset );
					if ( currTag != 15889 && 
						 currTag != 15890 )
						break;

					ExtensionCmd extCmd = ExtensionCmd.parse(  tlv, offset );

					extCmdList.add( extCmd );
					offset += extCmd.getLength();
				}while ( offset < tlv.length );
				
				if (extCmdList.size() > 0)
				{
					signCmdResp.extCmds = new ExtensionCmd[ extCmdList.size() ];
					extCmdList.toArray( signCmdResp.extCmds );
				}
			}
			
			// Catches leftover bytes, such as an unknown tag after the body or after the
			// extensions.
			if (offset != tlv.length) {
				AuthLogger.error("KICA_AUTH", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}
			
			return signCmdResp;	
			
		} catch (IndexOutOfBoundsException e) {
			AuthLogger.error("KICA_AUTH", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}
	
	/**
	 * Returns the byte size encode must allocate, first checking that a status is set and that a
	 * zero status has exactly one of key handles or assertion.
	 */
	private short calculateSize() throws AuthException {
		int size = 0;
		
		// check preconditions
		try {			
			if (statusCode == null) {
				AuthLogger.error("KICA_AUTH", "statusCode가 null임");
				throw new AuthException("statusCode가 null임");
			}
			if (statusCode == 0) {
				if (userNameKeyHandles != null && authAssertion != null) {
					AuthLogger.error("KICA_AUTH", "userNameKeyHandles과 authAssertion이 둘 다 설정되어 있음");
					throw new AuthException("userNameKeyHandles과 authAssertion이 둘 다 설정되어 있음");
				}
				if (userNameKeyHandles == null && authAssertion == null) {
					AuthLogger.error("KICA_AUTH", "userNameKeyHandles과 authAssertion이 둘 다 설정되어 있지 않음");
					throw new AuthException("userNameKeyHandles과 authAssertion이 둘 다 설정되어 있지 않음");
				}
			}
		} catch (AuthException e) {
			throw e;
		}
		
		// 4 bytes of outer header plus the 6-byte status entry; a nonzero status needs nothing
		// more.
		size += 6 + 4;
		if (statusCode != 0) return (short) size;
		
		if (userNameKeyHandles != null) {
			for (int i = 0; i < userNameKeyHandles.length; i += 1) {
				// Each key handle's getLength must equal the length of its encode output, or
				// encode's final offset check fails.
				size += userNameKeyHandles[i].getLength();				
			}
		} else {
			// Header of the assertion entry plus the assertion's own encoded size.
			size += 4 + authAssertion.calcTLVSize();
		}
		
		if (extCmds != null) {
			// Each extension entry takes 4 header bytes plus an id entry and a data entry with 4
			// header bytes each; an id of 3 bytes and data of 5 bytes give 4 + 7 + 9 = 20.
			for (int i = 0; i < extCmds.length; i += 1) {
				// calc the extension_cmd tlv size
				size += 4;
				// calc the extension_id size
				size += 2 + 2 + extCmds[i].getExtensionId().length;
				// calc the extension_data size
				size += 2 + 2 + extCmds[i].getExtensionData().length;
			}
		}

		return (short) size;
	}
	
	public final void setAuthAssertion(AuthAssertion authAssertion)
	{
		this.authAssertion = authAssertion;
	}
	
	public final void setStatusCode(short statusCode)
	{
		this.statusCode = statusCode;
	}
	
	public final void setUserNameKeyHandles(UserNameKeyHandle[] userNameKeyHandles)
	{
		this.userNameKeyHandles = userNameKeyHandles;
	}
	
	public final byte[] encode() throws AuthException
	{
		try
		{
			int offset = 0;
			// calculateSize also enforces the field rules, so encode throws before writing
			// anything if they are broken.
			short size = calculateSize();
			byte[] buf = new byte[size];
			// Tag_UAFV1_Sign_Cmd_Response
			TLVHelper.setTag((short) 13827, buf, offset);
			// The outer length excludes its own 4-byte header.
			TLVHelper.setLength((short)(size - 4), buf, offset + 2);
			offset += 4;
			// Tag_UAFV1_Status_Code
			TLVHelper.setTag((short) 10248, buf, offset);
			TLVHelper.setLength((short)2, buf, offset + 2);
			TLVHelper.setShortValue(statusCode, buf, offset + 4);
			offset += 6;
			// short-circuit if return code is nonzero
			if (statusCode != 0) return buf;
			
			if (userNameKeyHandles != null) {
				for (int i = 0; i < userNameKeyHandles.length; i += 1) {
					byte[] tlv = userNameKeyHandles[i].encode();
					TLVHelper.setValue(tlv, buf, offset);
					offset += tlv.length;
				}
			} else {
				byte[] tlv = authAssertion.encode();
				// Tag_UAFV1_AuthenticatorSign_Assertion
				TLVHelper.setTag((short) 10255, buf, offset);
				TLVHelper.setLength((short) tlv.length, buf, offset + 2);
				TLVHelper.setValue(tlv, buf, offset + 4);
				offset += 4 + tlv.length;
			}
			
			if (extCmds != null) {
				for (int i = 0; i < extCmds.length; i += 1) {
					// extCmds come only from parse, so extensions appear in the output only when a
					// parsed response is re-encoded.
					byte[] tlv = extCmds[i].encode();
					TLVHelper.setValue(tlv, buf, offset);
					offset += tlv.length;
				}
			}
			
			if (offset != buf.length) {
				AuthLogger.error("KICA_AUTH", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}
		
			return buf;
		

		}
		catch (IndexOutOfBoundsException e)
		{
			AuthLogger.error("KICA_AUTH", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
		
	}
	
	/**
	 * Only set by parse on the assertion branch; null otherwise.
	 */
	public final byte[] getAuthAssertionTlv()
	{
		return authAssertionTlv;
	}
	
	/**
	 * Unboxes statusCode, so calling this before a status is set throws NullPointerException.
	 */
	public final short getStatusCode()
	{
		return statusCode;
	}
	
	public final UserNameKeyHandle[] getUserNameKeyHandles()
	{
		return userNameKeyHandles;
	}
	
	/**
	 * Converts each extension entry through toExtension; returns null, not an empty array, when
	 * there are none.
	 */
	public final Extension[] getExtensions()
	{
		List<Extension> exts = new ArrayList<Extension>(); 
		if (extCmds != null )	{	
			for( int i=0;i<extCmds.length;++i) {
				exts.add( extCmds[i].toExtension() );
			}
			
			Extension[] extensions = new Extension[ exts.size() ];
			exts.toArray( extensions );
			
			return extensions;
		}
		
		return null;
	}
	
	@Override
	public String toString()
	{
		return "SignCmdResp [statusCode=" + statusCode
			+ ", userNameKeyHandles=" + Arrays.toString(userNameKeyHandles)
			+ ", authAssertion=" + authAssertion + ", authAssertionTLV=" + Arrays.toString(authAssertionTlv)
			+ ", extCmds=" + Arrays.toString(extCmds) + "]";
	}
}
