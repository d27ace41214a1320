/*
 * Builds and reads the authenticator's register response TLV. encode needs a status code set
 * first: a nonzero status yields only the status element, while zero also requires the
 * registration assertion and the key handle. decode walks the buffer with a running offset and
 * checks each tag in a fixed order. It decodes the assertion through RegAssertionDecoder and
 * collects any trailing elements as ExtensionCmd entries, and bounds faults become AuthException.
 * The getters then expose the raw assertion, the key handle, the key's AAID and key ID, and the
 * extensions in API form.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.authenticator.db.KeyInfo2;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;

/**
 * The authenticator's register response TLV (TAG_UAFV1_REGISTER_CMD_RESPONSE 0x3602): the status
 * code (0x2808), on success the registration assertion (0x280F) and the key handle (0x2802), then
 * optional extensions.
 */
public class RegisterResponse2 {
	/**
	 * Boxed so that encode can tell an unset status (null) from success (0).
	 */
	private Short statusCode;
	private RegAssertion regAssertion;
	/**
	 * Raw assertion bytes as received; only decode fills this field, and setRegAssertion leaves it
	 * untouched.
	 */
	private byte[] assertion;
	private byte[] keyHandle;
	private ExtensionCmd[] extCmds;

	public final void setErrorCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public final void setRegAssertion(RegAssertion regAssertion) {
		this.regAssertion = regAssertion;
	}

	public final void setKeyHandle(byte[] keyHandle) {
		this.keyHandle = keyHandle;
	}

	public final byte[] encode() throws AuthException {
		if (statusCode == null)
			throw new AuthException("statusCode가 null임");
		// The status goes out as two bytes, which decode reads back from offset 8.
		byte[] status = new byte[2];
		TLVHelper.setShortValue(statusCode, status, 0);
		if (statusCode != 0)
			return TLVHelper.tlv((short) 0x3602, TLVHelper.tlv((short) 0x2808, status));
		if (regAssertion == null || keyHandle == null)
			throw new AuthException("regAssertion 또는 keyHandle이 null임");
		return TLVHelper.tlv((short) 0x3602, TLVHelper.tlv((short) 0x2808, status),
				TLVHelper.tlv((short) 0x280F, regAssertion.encode()), TLVHelper.tlv((short) 0x2802, keyHandle));
	}

	public static RegisterResponse2 decode(byte[] tlv) throws AuthException {
		if (tlv == null)
			throw new AuthException("디코딩할 TLV가 null임");
		try {
			RegisterResponse2 resp = new RegisterResponse2();
			if (TLVHelper.getTag(tlv, 0) != 0x3602)
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Register_Cmd_Response가 아님");
			// Each header is a 2-byte tag plus a 2-byte length, so the outer length plus 4 must
			// equal the buffer size; for example, a 100-byte buffer needs a length of 96.
			if (TLVHelper.getLength(tlv, 2) + 4 != tlv.length)
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			if (TLVHelper.getTag(tlv, 4) != 0x2808 || TLVHelper.getLength(tlv, 6) != 2)
				throw new AuthException("TLV에 상태코드가 없음");
			// The status element sits at offset 4 with its value at 8, so the next element starts
			// at 10.
			resp.statusCode = TLVHelper.getShortValue(tlv, 8);
			int offset = 10;
			// With a nonzero status the method returns at once, and any bytes after the status are
			// not examined.
			if (resp.statusCode != 0)
				return resp;

			if (TLVHelper.getTag(tlv, offset) != 0x280F)
				throw new AuthException("TLV에 Tag_Authenticator_Assertion이 없음");
			short length = TLVHelper.getLength(tlv, offset + 2);
			resp.assertion = TLVHelper.getValue(tlv, offset + 4, length);
			resp.regAssertion = new RegAssertionDecoder().decode(resp.assertion);
			// Steps past this element's 4-byte header and its value to the next tag.
			offset += 4 + length;

			if (TLVHelper.getTag(tlv, offset) != 0x2802)
				throw new AuthException("TLV에 Tag_KeyHandle이 없음");
			length = TLVHelper.getLength(tlv, offset + 2);
			resp.keyHandle = TLVHelper.getValue(tlv, offset + 4, length);
			offset += 4 + length;

			ArrayList<ExtensionCmd> exts = new ArrayList<ExtensionCmd>();
			// Everything after the key handle is read as extensions, and each ExtensionCmd reports
			// its full encoded size so the offset advances.
			while (offset < tlv.length) {
				ExtensionCmd ext = ExtensionCmd.parse(tlv, offset);
				exts.add(ext);
				offset += ext.getLength();
			}
			// Catches a last extension whose size runs past the end of the buffer.
			if (offset != tlv.length)
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			if (!exts.isEmpty())
				resp.extCmds = exts.toArray(new ExtensionCmd[0]);
			return resp;
		} catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	public final Short getStatusCode() {
		return statusCode;
	}

	/** The registration assertion (TAG_UAFV1_REG_ASSERTION), as the server receives it. */
	public final byte[] getAssertion() {
		return assertion;
	}

	public final byte[] getKeyHandle() {
		return keyHandle;
	}

	/** The key the assertion registers: its AAID and key ID. */
	public final KeyInfo2 getKeyInfo() {
		// Needs regAssertion, set by decode or setRegAssertion; otherwise this throws
		// NullPointerException.
		KeyInfo2 keyInfo = new KeyInfo2();
		keyInfo.setAAID(regAssertion.getAAID());
		keyInfo.setKeyId(regAssertion.getKeyId());
		return keyInfo;
	}

	/** null when the response has no extensions. */
	public final Extension[] getExtensions() {
		if (extCmds == null)
			return null;
		Extension[] exts = new Extension[extCmds.length];
		// Converts each ExtensionCmd through toExtension, keeping the order.
		for (int i = 0; i < extCmds.length; i++)
			exts[i] = extCmds[i].toExtension();
		return exts;
	}
}
