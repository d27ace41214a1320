package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * TAG_USERNAME_AND_KEYHANDLE (0x3802): a user name (0x2806) and its key handle (0x2802), as
 * a sign response lists them when several users hold keys.
 */
public class UserNameKeyHandle {
	private final byte[] userName;
	private final byte[] keyHandle;

	public UserNameKeyHandle(byte[] userName, byte[] keyHandle) {
		// The arrays are kept as given, not copied.
		this.userName = userName;
		this.keyHandle = keyHandle;
	}

	/** Reads one whole element, header included. */
	public static UserNameKeyHandle parse(byte[] tlv) throws AuthException {
		try {
			// The outer length must cover exactly the rest of tlv.
			if (TLVHelper.getTag(tlv, 0) != 0x3802 || TLVHelper.getLength(tlv, 2) + 4 != tlv.length)
				throw new AuthException("Tag_UserName_And_KeyHandle 형식이 잘 못됨");
			int offset = 4;
			if (TLVHelper.getTag(tlv, offset) != 0x2806)
				throw new AuthException("태그가 Tag_UserName이 아님");
			short nameLength = TLVHelper.getLength(tlv, offset + 2);
			byte[] name = TLVHelper.getValue(tlv, offset + 4, nameLength);
			offset += 4 + nameLength;
			if (TLVHelper.getTag(tlv, offset) != 0x2802)
				throw new AuthException("태그가 Tag_KeyHandle이 아님");
			short khLength = TLVHelper.getLength(tlv, offset + 2);
			// The key handle must end exactly at the buffer's end; nothing may follow it.
			if (offset + 4 + khLength != tlv.length)
				throw new AuthException("Tag_UserName_And_KeyHandle 길이가 잘 못됨");
			return new UserNameKeyHandle(name, TLVHelper.getValue(tlv, offset + 4, khLength));
		} catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	public byte[] encode() {
		return TLVHelper.tlv((short) 0x3802, TLVHelper.tlv((short) 0x2806, userName), TLVHelper.tlv((short) 0x2802, keyHandle));
	}

	/** Size of the encoded element, header included. */
	public int getLength() {
		// Three 4-byte headers plus both values: a 5-byte name and a 32-byte handle give 12 + 37 =
		// 49.
		return 12 + userName.length + keyHandle.length;
	}

	public byte[] getUserName() {
		return userName;
	}
}
