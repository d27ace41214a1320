/*
 * Converts an authenticator register command between a TLV byte buffer and an object holding its
 * fields. Each element is a 2-byte tag, a 2-byte length and then the value. parse walks the buffer
 * element by element in a fixed order and fills a new instance through its setters. encode first
 * calls encodedLength, which checks the required fields and sizes the buffer, then writes the same
 * elements in the same order and checks that the bytes written equal that size. An out-of-bounds
 * access in either walk is reported as AuthException.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fields stay null until set. encodedLength rejects a null authenticatorIndex, finalChallenge,
 * userName, attestationType or kHAccessToken, while a null appId, userVerifyToken or extCmds just
 * leaves that element out.
 */
public class RegisterCmd
{
    private Byte		authenticatorIndex;
    private byte[]		finalChallenge;
    private byte[]		kHAccessToken;
    private byte[]		userName;
    private byte[]		userVerifyToken;
    private byte[]		appId;
    /**
     * Boxed so that null means unset. Encoding accepts only the two values checked in
     * encodedLength, but parse stores whatever two-byte value it reads.
     */
    private Short		attestationType;

    /**
     * Stays null when no extensions were parsed or accepted, which encode and encodedLength treat
     * as writing no extension elements.
     */
    private ExtensionCmd[]	extCmds;

    /**
     * Elements must arrive in this order: authenticator index, optional app id, final challenge,
     * user name, attestation type, key-handle access token, optional user-verify token, then zero
     * or more extensions. Any tag out of place throws AuthException.
     */
    public static RegisterCmd parse(byte[] data) throws AuthException
    {
	RegisterCmd cmd = new RegisterCmd();

	try {
	    if (data == null)
	    {
		Logger2.error("KICA_ASM", "디코딩할 TLV가 null임");
		throw new AuthException();
	    }

	    //
	    // Register_Cmd
	    //
	    if (TLVHelper.getTag(data, 0) != 13314)
	    {
		Logger2.error("KICA_ASM", "첫번째 태그가 Register_Cmd가 아님");
		throw new AuthException("첫번째 태그가 Register_Cmd가 아님");
	    }

	    // The outer length excludes the outer 4-byte header, so a 20-byte buffer must carry 16
	    // here. A mismatch means the buffer has trailing or missing bytes.
	    if ((TLVHelper.getLength(data, 2) + 4) != data.length)
	    {
		Logger2.error("KICA_ASM", "TLV의 길이 필드 값이 잘 못됨");
		throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
	    }

	    // Every later element starts after the 4-byte outer header.
	    int offset = 4;

	    //
	    // Authenticator_Index
	    //
	    short tag, len;

	    tag = TLVHelper.getTag(data, offset);
	    if (tag != 10253)
	    {
		Logger2.error("KICA_ASM", "태그가 Tag_Authenticator_Index가 아님");
		throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
	    }

	    // the 2-byte length fields are read with getTag as well
	    if ((len = TLVHelper.getTag(data, offset + 2)) != 1)
	    {
		Logger2.error("KICA_ASM", "Authenticator Index 길이가 1이 아님");
		throw new AuthException("Authenticator Index 길이가 1이 아님");
	    }

	    // The value follows its 4-byte header, and len is known to be 1 here, so offset moves
	    // forward by 5.
	    cmd.setAuthenticatorIndex(data[offset + 4]);
	    offset += (4 + len);

	    //
	    // AppID(옵션) or Final Challenge
	    //
	    tag = TLVHelper.getTag(data, offset);
	    // The app id is optional, so an unmatched tag is kept and tested again below as the final
	    // challenge.
	    if (tag == 10244)
	    {
		len = TLVHelper.getTag(data, offset + 2);
		cmd.setAppId(TLVHelper.getValue(data, offset + 4, len));

		offset += (4 + len);
		tag = TLVHelper.getTag(data, offset);
	    }

	    //
	    // Final_Challenge
	    //
	    if (tag != 11786)
	    {
		Logger2.error("KICA_ASM", "태그가 Tag_Final_Challenge가 아님");
		throw new AuthException("태그가 Tag_Final_Challenge가 아님");
	    }

	    len = TLVHelper.getTag(data, offset + 2);
	    cmd.setFinalChallenge(TLVHelper.getValue(data, offset + 4, len));
	    offset += (4 + len);

	    //
	    // UserName
	    //
	    tag = TLVHelper.getTag(data, offset);
	    if (tag != 10246)
	    {
		Logger2.error("KICA_ASM", "태그가 Tag_UserName이 아님");
		throw new AuthException("태그가 Tag_UserName이 아님");
	    }

	    len = TLVHelper.getTag(data, offset + 2);
	    cmd.setUserName(TLVHelper.getValue(data, offset + 4, len));
	    offset += (4 + len);

	    //
	    // Attestation_Type
	    //
	    tag = TLVHelper.getTag(data, offset);
	    if (tag != 10247)
	    {
		Logger2.error("KICA_ASM", "태그가 Tag_Attestation_Type이 아님");
		throw new AuthException("태그가 Tag_Attestation_Type이 아님");
	    }

	    len = TLVHelper.getTag(data, offset + 2);
	    // The value is always read as two bytes, but offset advances by the declared length, so
	    // the walk follows whatever length the buffer states.
	    cmd.setAttestationType(TLVHelper.getShortValue(data, offset + 4));
	    offset += (4 + len);

	    //
	    // KeyHandle_Access_Token
	    //
	    tag = TLVHelper.getTag(data, offset);
	    if (tag != 10245)
	    {
		Logger2.error("KICA_ASM", "태그가 Tag_KeyHandle_Access_Token이 아님");
		throw new AuthException("태그가 Tag_KeyHandle_Access_Token이 아님");
	    }

	    len = TLVHelper.getTag(data, offset + 2);
	    cmd.setKHAccessToken(TLVHelper.getValue(data, offset + 4, len));
	    offset += (4 + len);

	    //
	    // UserVerify_Token (옵션)
	    //
	    if (offset == data.length)
	    {
		cmd.setUserVerifyToken(null);
		return cmd;
	    }

	    tag = TLVHelper.getTag(data, offset);
	    // If this tag is not the user-verify token, offset stays where it is, and the extension
	    // loop below must either accept the tag or throw.
	    if (tag == 10243)
	    {
		len = TLVHelper.getTag(data, offset + 2);
		cmd.setUserVerifyToken(TLVHelper.getValue(data, offset + 4, len));

		offset += (4 + len);
	    }

	    //
	    // Extensions (옵션)
	    //
	    if (offset < data.length)
	    {
		ArrayList<ExtensionCmd> extensions = new ArrayList<ExtensionCmd>();

		do
		{
		    tag = TLVHelper.getTag(data, offset);

		    if (tag != 15889 && tag != 15890)
		    {
			Logger2.error("KICA_ASM", "태그가 Tag_Extesion이 아님");
			throw new AuthException("태그가 Tag_Extesion이 아님");
		    }

		    // ExtensionCmd.parse reads one extension starting at offset. Its getLength value then
		    // steps offset to the next element.
		    ExtensionCmd ext = ExtensionCmd.parse(data, offset);

		    String extId = new String(ext.getExtensionId());

		    if (extId.equalsIgnoreCase("ID_KFIDO_RP_TOBE_SIGNDATA")) {
			ext.getExtensionData();
		    }

		    extensions.add(ext);
		    offset += ext.getLength();

		} while (offset < data.length);

		if (extensions.size() > 0)
		{
		    cmd.extCmds = new ExtensionCmd[extensions.size()];
		    extensions.toArray(cmd.extCmds);
		}
	    }

	    // Reached after the extension loop or when no bytes were left. A last extension whose
	    // length runs past the end leaves offset greater than data.length and is rejected here.
	    if (offset != data.length)
	    {
		Logger2.error("KICA_ASM", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
		throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
	    }

	    return cmd;
	}
	catch (IndexOutOfBoundsException e)
	{
	    // A truncated buffer shows up as an index error from the reads above and is turned into
	    // AuthException.
	    Logger2.error("KICA_ASM", "디코딩 TLV 영역 밖의 데이타에 접근함");
	    throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
	}
    }

    /**
     * Checks the fields encode needs, then sums each element as its 4 header bytes plus its value.
     * With no app id, a 32-byte challenge, a 5-byte user name, a 32-byte token and nothing
     * optional, the total is 9 + 36 + 9 + 6 + 36 = 96.
     */
    private short encodedLength() throws AuthException
    {
	try
	{
	    if (this.authenticatorIndex == null)
	    {
		Logger2.error("KICA_ASM", "authenticatorInfo가 null임");
		throw new AuthException("authenticatorInfo가 null임");
	    }

	    if (this.finalChallenge == null)
	    {
		Logger2.error("KICA_ASM", "finalChallenge가 null임");
		throw new AuthException("finalChallenge가 null임");
	    }

	    if (this.userName == null)
	    {
		Logger2.error("KICA_ASM", "userName이 null임");
		throw new AuthException("userName이 null임");
	    }

	    if (this.attestationType == null)
	    {
		Logger2.error("KICA_ASM", "attestationType이 null임");
		throw new AuthException("attestationType이 null임");
	    }

	    // Only these two attestation type values can be encoded.
	    if (this.attestationType.shortValue() != 15879 &&
		    this.attestationType.shortValue() != 15880)
	    {
		Logger2.error("KICA_ASM", "attestationType이 잘 못됨");
		throw new AuthException("attestationType이 잘 못됨");
	    }

	    if (this.kHAccessToken == null)
	    {
		Logger2.error("KICA_ASM", "kHAccessToken이 null임");
		throw new AuthException("kHAccessToken이 null임");
	    }

	    // this.userVerifyToken 이 없을 수 있음

	    // Register_Cmd header + Authenticator_Index header + index byte
	    short len = (short) (4 + 4 + 1);
	    if (this.appId != null)
	    {
		len += (4 + this.appId.length);
	    }

	    len += (4 + this.finalChallenge.length);
	    len += (4 + this.userName.length);
	    // The attestation type value is always two bytes.
	    len += (4 + 2);
	    len += (4 + this.kHAccessToken.length);

	    if (this.userVerifyToken != null)
	    {
		len += (4 + this.userVerifyToken.length);
	    }

	    if (this.extCmds != null)
	    {
		// Each extension is counted as its own 4-byte header wrapping an id element and a data
		// element. encode copies ExtensionCmd.encode output instead, and its final size check
		// rejects any difference between the two.
		for (int i = 0; i < this.extCmds.length; i++)
		{
		    len += 4;
		    len += (4 + this.extCmds[i].getExtensionId().length);
		    len += (4 + this.extCmds[i].getExtensionData().length);
		}
	    }

	    return len;
	}
	catch (AuthException e)
	{
	    throw e;
	}
    }

    public final void setAuthenticatorIndex(Byte authenticatorIndex)
    {
	this.authenticatorIndex = authenticatorIndex;
    }

    public final void setAttestationType(Short attestationType)
    {
	this.attestationType = attestationType;
    }

    /**
     * Converts each Extension through ExtensionCmd.fromExtension and keeps only those for which it
     * returns true. If extensions is null or none are kept, extCmds keeps its previous value.
     */
    public final void  setExtensions(Extension[] extensions) throws AuthException
    {

	if (extensions != null)
	{
	    ArrayList<ExtensionCmd> extCmds = new ArrayList<ExtensionCmd>();

	    for (int i = 0; i < extensions.length; i++)
	    {
		ExtensionCmd cmd = new ExtensionCmd();

		if (cmd.fromExtension(extensions[i]) == true)
		{
		    extCmds.add(cmd);
		}
	    }

	    if (extCmds.size() > 0)
	    {
		this.extCmds = new ExtensionCmd[extCmds.size()];
		extCmds.toArray(this.extCmds);
	    }
	}
    }

    /**
     * encodedLength runs first, so a missing required field or an unaccepted attestation type
     * throws before anything is written. Elements are then written in the order parse reads them.
     */
    public final byte[] encode() throws AuthException
    {
	try
	{
	    short len = encodedLength();
	    byte[] result = new byte[len];
	    short offset = 0;

	    //
	    // Register_Cmd
	    //
	    TLVHelper.setTag((short) 13314, result, offset);
	    // The outer length excludes its own 4-byte header, matching the check in parse.
	    TLVHelper.setLength((short) (len - 4), result, offset + 2);
	    offset += 4;

	    //
	    // Authenticator_Index
	    //
	    TLVHelper.setTag((short) 10253, result, offset);
	    TLVHelper.setLength((short) 1, result, offset + 2);
	    // Unboxing is safe from null here because encodedLength already rejected a null index.
	    result[offset + 4] = this.authenticatorIndex;
	    offset += (4 + 1);

	    //
	    // AppID (옵션)
	    //
	    if (this.appId != null)
	    {
		TLVHelper.setTag((short) 10244, result, offset);
		TLVHelper.setLength((short) this.appId.length, result, offset + 2);
		TLVHelper.setValue(this.appId, result, offset + 4);
		offset += (4 + this.appId.length);
	    }

	    //
	    // Final_Challenge
	    //
	    TLVHelper.setTag((short) 11786, result, offset);
	    TLVHelper.setLength((short) this.finalChallenge.length, result, offset + 2);
	    TLVHelper.setValue(this.finalChallenge, result, offset + 4);
	    offset += (4 + this.finalChallenge.length);

	    //
	    // UserName
	    //
	    TLVHelper.setTag((short) 10246, result, offset);
	    TLVHelper.setLength((short) this.userName.length, result, offset + 2);
	    TLVHelper.setValue(this.userName, result, offset + 4);
	    offset += (4 + this.userName.length);

	    //
	    // Attestation_Type
	    //
	    TLVHelper.setTag((short) 10247, result, offset);
	    TLVHelper.setLength((short) 2, result, offset + 2);
	    TLVHelper.setShortValue(this.attestationType, result, offset + 4);
	    offset += (4 + 2);

	    //
	    // KeyHandle_Access_Token
	    //
	    TLVHelper.setTag((short) 10245, result, offset);
	    TLVHelper.setLength((short) this.kHAccessToken.length, result, offset + 2);
	    TLVHelper.setValue(this.kHAccessToken, result, offset + 4);
	    offset += (4 + this.kHAccessToken.length);

	    //
	    // UserVerify_Token (옵션)
	    //
	    if (this.userVerifyToken != null)
	    {
		TLVHelper.setTag((short) 10243, result, offset);
		TLVHelper.setLength((short) this.userVerifyToken.length, result, offset + 2);
		TLVHelper.setValue(this.userVerifyToken, result, offset + 4);
		offset += (4 + this.userVerifyToken.length);
	    }

	    //
	    // Extensions (옵션)
	    //
	    if (this.extCmds != null)
	    {
		for (int i = 0; i < this.extCmds.length; i++)
		{
		    // Each extension comes back already TLV-encoded and is copied in whole.
		    byte[] extensions = this.extCmds[i].encode();
		    TLVHelper.setValue(extensions, result, offset);
		    offset += extensions.length;
		}
	    }

	    // Catches a difference between encodedLength's sum and the bytes actually written, such as
	    // extension output sized differently from its estimate.
	    if (offset != len)
	    {
		Logger2.error("KICA_ASM", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
		throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
	    }

	    return result;
	}
	catch (IndexOutOfBoundsException e)
	{
	    // An element that does not fit the computed buffer lands here instead of leaving a partly
	    // filled result.
	    Logger2.error("KICA_ASM", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
	    throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
	}
    }

    public final Short getAttestationType()
    {
	return this.attestationType;
    }

    public final void setAppId(byte[] appId)
    {
	this.appId = appId;
    }

    public final Byte getAuthenticatorIndex()
    {
	return this.authenticatorIndex;
    }

    public final void setFinalChallenge(byte[] finalChallenge)
    {
	this.finalChallenge = finalChallenge;
    }

    public final void setKHAccessToken(byte[] kHAccessToken)
    {
	this.kHAccessToken = kHAccessToken;
    }

    public final byte[] getFinalChallenge()
    {
	return this.finalChallenge;
    }

    public final void setUserName(byte[] userName)
    {
	this.userName = userName;
    }

    public final byte[] getKHAccessToken()
    {
	return this.kHAccessToken;
    }

    public final byte[] getUserName()
    {
	return this.userName;
    }

    public final byte[] getUserVerifyToken()
    {
	return this.userVerifyToken;
    }

    /**
     * Private, so the user-verify token can only be set by parse.
     */
    private void setUserVerifyToken(byte[] userVerifyToken)
    {
	this.userVerifyToken = userVerifyToken;
    }

    @Override
    public String toString()
    {
	// Arrays.toString prints each byte array as a list of signed decimal values and prints "null"
	// for unset arrays.
	return "RegisterCmd [authenticatorIndex=" + authenticatorIndex + ", finalChallenge=" +
		Arrays.toString(finalChallenge) + ", kHAccessToken=" +
		Arrays.toString(kHAccessToken) + ", userName=" +
		Arrays.toString(userName) + ", userVerifyToken=" +
		Arrays.toString(userVerifyToken) + ", appId=" +
		Arrays.toString(appId) + ", attestationType=" + attestationType +
		", extCmds=" + Arrays.toString(extCmds) + "]";
    }
}
