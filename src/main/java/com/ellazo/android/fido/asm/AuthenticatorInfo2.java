/*
 * Decodes and encodes a nested TLV record describing one authenticator. An outer tag holds, in
 * fixed order: an index, a 9-byte AAID and a 15-byte metadata block, then an optional display
 * content type, zero or more PNG descriptors, an assertion scheme and one or more attestation
 * types. parse walks a byte array with a running marker, checks each tag and several lengths, and
 * fills the fields through the setters. encode goes the other way: getEncodedLength first runs
 * validate and sizes the buffer, then the fields are written in the same order that parse reads
 * them. PNG descriptors are handled by DisplayPngCharacteristicsDescriptor, which parses and
 * encodes its own complete TLV.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 이 클래스는 AAID, AuthenticatorIndex, 인증기 메타데이터와 같은 인증기 정보를 담고 있으며
 * TLV 형식으로 인코딩/디코딩한다.
 */
public class AuthenticatorInfo2 {


    /**
     * Fields are boxed so that validate can tell an unset value (null) from zero. parse and encode
     * fix each field's width in the TLV: index and maxKeyHandles take 1 byte, userVerification
     * takes 4 bytes, and the other Short metadata fields take 2 bytes each.
     */
    private Byte			 authenticatorIndex;//	Authenticator index
    private byte[]           aaid;//	Authenticator Attestation ID
    private Short            authenticatorType;	//	Authenticator type
    private Byte             maxKeyHandles;//	Authenticator max KeyIDs supported
    private Integer          userVerification;//	The Authenticator’s user verification capabilities
    private Short            keyProtection;	//	Authenticator’s capabilities to protect UAuth keys
    private Short            matcherProtection;//	Authenticator’s capabilities to protect matcher
    private Short            transactionConfirmationDisplay;//	The Authenticator’s capabilities for a transaction confirmation display
    private Short            authenticationAlg;//	The Authenticator’s authentication algorithm support
    private byte[]           displayContentType;//	The Authenticator’s display content characteristics – if there is a display
    /**
     * Stays null unless parse saw at least one descriptor or a caller set it; encode and
     * getEncodedLength skip it when null.
     */
    private DisplayPngCharacteristicsDescriptor[] displayPngCharacteristics;//	The Authenticator’s display png characteristics – if there is a display
    private byte[]           assertionScheme;//	Authentication assertion scheme
    /**
     * Holds one entry per attestation TLV. parse always stores at least one, and encode writes
     * each back as its own 6-byte TLV.
     */
    private Short            attestationType[];//	Array of Attestation type that are supported by the authenticator


    /**
     * @param authenticatorInfo 파스하려는 바이트 배열
     * 
     */
    public static AuthenticatorInfo2 parse(byte[] authenticatorInfo)
            throws AuthException {
        // marker is the read offset and only moves forward. Any IndexOutOfBoundsException raised
        // while reading, for example when a length field points past the array end, is caught at
        // the bottom and reported as AuthException.
        try {

            AuthenticatorInfo2 a = new AuthenticatorInfo2();
            int marker = 0;


            /* Tag_Authenticator_Info */
            if (authenticatorInfo == null) {

                AsmLogger.error("KICA_AUTH", "AuthenticatorInfo TLV\uac00 null\uc784");

                throw new AuthException("AuthenticatorInfo TLV\uac00 null\uc784");
            }
            short tag_authenticator_info = TLVHelper.getTag(
                    authenticatorInfo, marker);
            // Tags are compared after & 0xFFFF, so the signed short from getTag is treated as an
            // unsigned 16-bit value and a tag above 32767 would still match its positive constant.
            if ((tag_authenticator_info & 0xFFFF) != 14353) {

                AsmLogger.error("KICA_AUTH", "\uccab\ubc88\uc9f8 \ud0dc\uadf8\uac00 Tag_Authenticator_Info \uac00 \uc544\ub2d8");

                throw new AuthException("\uccab\ubc88\uc9f8 \ud0dc\uadf8\uac00 Tag_Authenticator_Info \uac00 \uc544\ub2d8");
            }
            marker += 2;


            /* authenticatorindex */
            {
                {
                    short length_of_Tag_Authenticator_Info = TLVHelper
                            .getLength(authenticatorInfo, marker);
                    // The outer length must cover exactly the rest of the array, the 4 being this
                    // tag and its length field. For a 59-byte array the length field must hold 55;
                    // extra trailing bytes or a truncated array fail here before any inner field
                    // is read.
                    if (4 + length_of_Tag_Authenticator_Info != authenticatorInfo.length) {

                        AsmLogger.error("KICA_AUTH", "TLV \uae38\uc774\uac00 \uc798 \ubabb\ub428");
                        throw new AuthException("TLV \uae38\uc774\uac00 \uc798 \ubabb\ub428");
                    }
                    marker += 2;


                    short tag_authenticator_index = TLVHelper.getTag(
                            authenticatorInfo, marker);
                    // The index TLV must come first inside the outer value, with tag 10253 and a
                    // length of exactly 1.
                    if ((tag_authenticator_index & 0xFFFF) != 10253) {

                        AsmLogger.error("KICA_AUTH", "\ud0dc\uadf8\uac00 Tag_Authenticator_Index\uac00 \uc544\ub2d8");
                        throw new AuthException("\ud0dc\uadf8\uac00 Tag_Authenticator_Index\uac00 \uc544\ub2d8");
                    }
                    marker += 2;

                    short length_authenticator_index = TLVHelper.getLength(
                            authenticatorInfo, marker);
                    if ((length_authenticator_index & 0xFFFF) != 1) {

                        AsmLogger.error("KICA_AUTH", "Tag_Authenticator_Index \uae38\uc774\uac00 1\uc774 \uc544\ub2d8");
                        throw new AuthException("Tag_Authenticator_Index \uae38\uc774\uac00 1\uc774 \uc544\ub2d8");
                    }
                    marker += 2;
                    // The single value byte is stored as a signed Byte, so values above 127 read
                    // back as negative numbers.
                    a.setAuthenticatorIndex(authenticatorInfo[marker]);
                    marker += 1;

                }
            }

            /* AAID */
            {
                short tag_aaid = TLVHelper.getTag(
                        authenticatorInfo, marker);
                // The AAID must come next under tag 11787 and be exactly 9 bytes long, the same
                // size validate demands before encoding.
                if ((tag_aaid & 0xFFFF) != 11787) {

                    AsmLogger.error("KICA_AUTH", "\ud0dc\uadf8\uac00 Tag_AAID\uac00 \uc544\ub2d8");
                    throw new AuthException("\ud0dc\uadf8\uac00 Tag_AAID\uac00 \uc544\ub2d8");
                }
                marker += 2;

                short length_aaid = TLVHelper.getLength(
                        authenticatorInfo, marker);
                if ((length_aaid & 0xFFFF) != 9) {

                    AsmLogger.error("KICA_AUTH", "Tag_AAID \uae38\uc774\uac00 9\uac00 \uc544\ub2d8");
                    throw new AuthException("Tag_AAID \uae38\uc774\uac00 9\uac00 \uc544\ub2d8");
                }
                marker += 2;
                // getValue copies length_aaid bytes starting at marker; marker then moves past
                // those 9 bytes to the metadata tag.
                a.setAaid(TLVHelper.getValue(authenticatorInfo,
                        marker, length_aaid));
                marker += length_aaid;
            }

            /* Tag_Authenticator_Metadata */
            {
                short tag_authenticator_metadata = TLVHelper
                        .getTag(authenticatorInfo, marker);
                if ((tag_authenticator_metadata & 0xFFFF) != 10249) {

                    AsmLogger.error("KICA_AUTH", "\ud0dc\uadf8\uac00 Tag_Authenticator_Metadata\uac00 \uc544\ub2d8");
                    throw new AuthException("\ud0dc\uadf8\uac00 Tag_Authenticator_Metadata\uac00 \uc544\ub2d8");
                }
                marker += 2;

                short length_authenticator_metadata = TLVHelper
                        .getLength(authenticatorInfo, marker);
                // The metadata is a fixed 15-byte block with no inner tags: 2 + 1 + 4 + 2 + 2 + 2
                // + 2 bytes, read at fixed offsets.
                if ((length_authenticator_metadata & 0xFFFF) != 15) {

                    AsmLogger.error("KICA_AUTH", "Tag_Authenticator_Metadata \uae38\uc774\uac00 15\uac00 \uc544\ub2d8");
                    throw new AuthException("Tag_Authenticator_Metadata \uae38\uc774\uac00 15\uac00 \uc544\ub2d8");
                }
                marker += 2;

                {
                    // This order must mirror encode: authenticator type, the maxKeyHandles byte,
                    // the 4-byte userVerification, then keyProtection, matcherProtection,
                    // transactionConfirmationDisplay and authenticationAlg as shorts.
                    a.setAuthenticatorType(TLVHelper.getShortValue(
                            authenticatorInfo, marker));
                    marker += 2;
                    a.setMaxKeyHandles(authenticatorInfo[marker]);
                    marker += 1;
                    a.setUserVerification(TLVHelper.getIntValue(
                            authenticatorInfo, marker));
                    marker += 4;
                    a.setKeyProtection(TLVHelper.getShortValue(
                            authenticatorInfo, marker));
                    marker += 2;
                    a.setMatcherProtection(TLVHelper.getShortValue(
                            authenticatorInfo, marker));
                    marker += 2;
                    a.setTransactionConfirmationDisplay(TLVHelper
                            .getShortValue(authenticatorInfo, marker));
                    marker += 2;
                    a.setAuthenticationAlg(TLVHelper.getShortValue(
                            authenticatorInfo, marker));
                    marker += 2;

                }
            }
            /* Tag_Display_Content_Type */
            short tag_content_type = TLVHelper.getTag(
                    authenticatorInfo, marker);
            // tag_content_type carries the next tag through the two optional sections, so
            // afterwards it holds whatever tag follows them, and that tag must be the assertion
            // scheme. The display content type (10252) may appear at most once. Its length field
            // at marker + 2, read here with getTag, sets how many bytes are copied and the 4 +
            // length step.
            if ((tag_content_type & 0xFFFF) == 10252) {

                short len_content_type = TLVHelper.getTag(
                        authenticatorInfo, marker + 2);
                a.setDisplayContentType(TLVHelper.getValue(
                        authenticatorInfo, marker + 4, len_content_type));
                marker += len_content_type + 4;
                // Peeks at the tag that follows without moving marker, so the PNG check below
                // starts from it.
                tag_content_type = TLVHelper.getTag(
                        authenticatorInfo, marker);
            }

            // Each PNG descriptor (10251) is copied whole, header included, because
            // DisplayPngCharacteristicsDescriptor.parse checks the tag itself. For example, a
            // length field of 25 gives a tlvLen of 29, and marker moves 29 bytes.
            if ((tag_content_type & 0xFFFF) == 10251) {


                List<DisplayPngCharacteristicsDescriptor> displayPngCharList = new ArrayList<DisplayPngCharacteristicsDescriptor>();

                // Repeats while the next tag is still 10251, keeping the descriptors in the order
                // they arrive; the first other tag is left in tag_content_type.
                do {
                    int tlvLen = TLVHelper
                            .getTag(authenticatorInfo,
                                    marker + 2) + 4;

                    byte[] tlv = ByteHelper
                            .copyByteArray(authenticatorInfo, marker,
                                    tlvLen);
                    DisplayPngCharacteristicsDescriptor data = DisplayPngCharacteristicsDescriptor
                            .parse(tlv);
                    displayPngCharList.add(data);

                    marker += tlvLen;
                    tag_content_type = TLVHelper.getTag(
                            authenticatorInfo, marker);

                } while ((tag_content_type & 0xFFFF) == 10251);

                // The array is set only when at least one descriptor was read, so with none the
                // field keeps its previous value.
                DisplayPngCharacteristicsDescriptor[] rData = displayPngCharList
                        .toArray(new DisplayPngCharacteristicsDescriptor[0]);

                a.setDisplayPngCharacteristics(rData);
            }

            // The assertion scheme is required. Any other tag here, including one left over from
            // the optional sections, ends parsing with AuthException. Its length comes from the
            // header, with no fixed size.
            if ((tag_content_type & 0xFFFF) != 10250) {

                AsmLogger.error("KICA_AUTH", "\ud0dc\uadf8\uac00 Tag_Assertion_Scheme\uc774 \uc544\ub2d8");
                throw new AuthException("\ud0dc\uadf8\uac00 Tag_Assertion_Scheme\uc774 \uc544\ub2d8");
            }
            else {
            	
           		short length = TLVHelper.getTag(authenticatorInfo, marker + 2);
            	a.setAssertionScheme(
            			TLVHelper.getValue(authenticatorInfo ,marker + 4 ,length));
            	
            	marker+=length + 4;

       
            }

            /**
             * Must contain at least one AttestationType
             */
            short tag_type = TLVHelper.getTag(
                    authenticatorInfo, marker);

            // At least one attestation type TLV must follow the assertion scheme directly.
            if ((tag_type & 0xFFFF) != 10247) {
                AsmLogger.error("KICA_AUTH", "\ud0dc\uadf8\uac00 Tag_Attestation_Type\uc774 \uc544\ub2d8");
                throw new AuthException("\ud0dc\uadf8\uac00 Tag_Attestation_Type\uc774 \uc544\ub2d8");
            }

            List<Short> attestationList = new ArrayList<Short>();
            // Each pass reads one short at marker + 4 but advances by the header's length + 4. The
            // loop stops at the array end or at the first tag that is not 10247, leaving marker
            // there for the check below.
            do {
                short len = TLVHelper.getTag(
                        authenticatorInfo, marker + 2);
                attestationList.add(TLVHelper.getShortValue(
                        authenticatorInfo, marker + 4));
                marker += len + 4;
            } while (marker != authenticatorInfo.length
                    && (TLVHelper.getTag(authenticatorInfo, marker) & 0xFFFF) == 10247);

            Short[] atArr = attestationList
                    .toArray(new Short[0]);

            a.setAttestationType(atArr);
            // Bytes left after the attestation types, such as an unknown trailing tag, reject the
            // record even though the outer length check passed.
            if (marker != authenticatorInfo.length) {

                AsmLogger.error("KICA_AUTH", "AuthenticatorInfo TLV \ud06c\uae30\uc640 \uc2e4\uc81c \ub514\ucf54\ub529\ub41c \ud06c\uae30\uac00 \uc11c\ub85c \ud2c0\ub9bc");
                throw new AuthException("AuthenticatorInfo TLV \ud06c\uae30\uc640 \uc2e4\uc81c \ub514\ucf54\ub529\ub41c \ud06c\uae30\uac00 \uc11c\ub85c \ud2c0\ub9bc");
            }


            return a;

        } catch (IndexOutOfBoundsException e) {

            AsmLogger.error("KICA_AUTH", "AuthenticatorInfo TLV\uc744 \ub118\uc5b4\uc11c\ub294 \uc704\uce58\ub97c \ub514\ucf54\ub529\ud558\ub824 \ud568");

            throw new AuthException("AuthenticatorInfo TLV\uc744 \ub118\uc5b4\uc11c\ub294 \uc704\uce58\ub97c \ub514\ucf54\ub529\ud558\ub824 \ud568");
        }
    }


    public final short getEncodedLength() throws AuthException {
        try {

            // Validation runs before any size is computed, so a missing required field fails here.
            // encode relies on this because it calls this method first.
            validate();

        } catch (AuthException e1) {
            throw e1;
        }

        // aaid.length + 4 + 9 counts the outer header (4), the index TLV (4 + 1) and the AAID
        // header (4). For example, a 9-byte AAID, an 8-byte assertion scheme and one attestation
        // type with no display data give 22 + 12 + 6 + 19 = 59.
        int len = this.aaid.length + 4 + 9 + (4 + this.assertionScheme.length)
                + attestationType.length * (4 + 2);
        // The optional display sections add to the size only when set, matching the null checks in
        // encode.
        if (this.displayContentType != null) {
            len += 4 + this.displayContentType.length;
        }
        if (this.displayPngCharacteristics != null) {
            for (int i = 0; i < this.displayPngCharacteristics.length; i++) {
                // Adds 4 because a descriptor's getEncodedLength counts only its value, while its
                // encode also writes the tag and length header.
                len += 4 + this.displayPngCharacteristics[i].getEncodedLength();
            }
        }
        // Tag_Authenticator_Metadata 헤더(4) + 값(15)
        len += 19;
        // Returned as a short. encode uses it as the buffer size and, minus 4, as the outer length
        // field.
        return (short) len;
    }

    public final void setAuthenticatorIndex(Byte byteAuthenticatorIndex) {
        this.authenticatorIndex = byteAuthenticatorIndex;
    }

    public final void setUserVerification(Integer userVerification) {
        this.userVerification = userVerification;
    }

    public final void setAuthenticationAlg(Short authenticationAlg) {
        this.authenticationAlg = authenticationAlg;
    }

    public final void setDisplayPngCharacteristics(
            DisplayPngCharacteristicsDescriptor[] displayPngCharacteristics) {
        this.displayPngCharacteristics = displayPngCharacteristics;
    }

    public final void setAttestationType(Short[] attetationType) {
        this.attestationType = attetationType;
    }

    public final void setMaxKeyHandles(Byte maxKeyHandles) {
        this.maxKeyHandles = maxKeyHandles;
    }

    public final void setAuthenticatorType(Short authenticatorType) {
        this.authenticatorType = authenticatorType;
    }

    /**
     * Stored without a length check; validate enforces 9 bytes before any encoding.
     */
    public final void setAaid(byte[] aaId) {
        this.aaid = aaId;
    }

    /**
     * Returns true or throws AuthException naming the first missing required field, checked in
     * declaration order. displayContentType and displayPngCharacteristics are not checked because
     * both sections are optional. The AAID must also be exactly 9 bytes, the size parse accepts.
     */
    public final boolean validate() throws AuthException {

        if (this.authenticatorIndex == null) {

            AsmLogger.error("KICA_AUTH", "authenticatorIndex\uc774 null\uc784");

            throw new AuthException("authenticatorIndex\uac00 \uc5c6\uc74c");

        }

        if (this.aaid == null || this.aaid.length != 9) {
            AsmLogger.error("KICA_AUTH", "AAID\uac00 null\uc774\uac70\ub098 \uae38\uc774\uac00 9\uac00 \uc544\ub2d8");

            throw new AuthException("AAID\uac00 null\uc774\uac70\ub098 \uae38\uc774\uac00 9\uac00 \uc544\ub2d8");

        }
        if (this.authenticatorType == null) {

            AsmLogger.error("KICA_AUTH", "authenticatorType\uc774 null\uc784");

            throw new AuthException("authenticatorType\uc774 null\uc784");

        }
        if (this.maxKeyHandles == null) {

            AsmLogger.error("KICA_AUTH", "maxKeyHandles\uc774 null\uc784");

            throw new AuthException("maxKeyHandles\uc774 null\uc784");

        }
        if (this.userVerification == null) {

            AsmLogger.error("KICA_AUTH", "userVerification\uc774 null\uc784");

            throw new AuthException("userVerification\uc774 null\uc784");

        }
        if (this.keyProtection == null) {

            AsmLogger.error("KICA_AUTH", "keyProtection\uc774 null\uc784");

            throw new AuthException("keyProtection\uc774 null\uc784");

        }
        if (this.matcherProtection == null) {

            AsmLogger.error("KICA_AUTH", "matcherProtection\uc774 null\uc784");

            throw new AuthException("matcherProtection\uc774 null\uc784");

        }
        if (this.transactionConfirmationDisplay == null) {

            AsmLogger.error("KICA_AUTH", "tCDisplay\uac00 null\uc784");

            throw new AuthException("tCDisplay\uac00 null\uc784");

        }
        if (this.authenticationAlg == null) {

            AsmLogger.error("KICA_AUTH", "authenticationAlg\uc774 null\uc784");

            throw new AuthException("authenticationAlg\uc774 null\uc784");

        }
        if (this.assertionScheme == null) {

            AsmLogger.error("KICA_AUTH", "assertionScheme\uc774 null\uc784");

            throw new AuthException("assertionScheme\uc774 null\uc784");

        }
        if (this.attestationType == null) {

            AsmLogger.error("KICA_AUTH", "attestationType\uc774 null\uc784");

            throw new AuthException("attestationType\uc774 null\uc784");
        }
        return true;
    }

    public final void setKeyProtection(Short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public final void setAssertionScheme(byte[] assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public final byte[] encode() throws AuthException {

        // Calls getEncodedLength first, which runs validate, so the metadata fields unboxed below
        // are known to be non-null.
        short total_len = getEncodedLength();

        int marker = 0;					// 마커
        byte[] retByte = new byte[total_len];		// 넣어줄 byte array 크기 : 총 길이
        int len = 0;		// 길이

        /* Tag_Authenticator_Info */
        TLVHelper.setTag((short) 14353,
                retByte, marker);
        marker += 2;

        // The outer length excludes this tag and its own 2-byte length field, so a 59-byte record
        // carries 55.
        len = total_len - 4;
        TLVHelper.setLength((short) len, retByte, marker);
        marker += 2;



        /* authenticatorindex */
        TLVHelper.setTag((short) 10253,
                retByte, marker);
        marker += 2;

        len = 1;
        TLVHelper.setLength((short) len, retByte, marker);
        marker += 2;
        retByte[marker] = this.authenticatorIndex;
        marker += 1;
        /* AAID */
        TLVHelper.setTag((short) 11787, retByte,
                marker);
        marker += 2;
        // The length is written from the array itself, which validate has held to 9 bytes.
        len = this.aaid.length;
        TLVHelper.setLength((short) len, retByte, marker);
        marker += 2;
        TLVHelper.setValue(this.aaid, retByte, marker);
        marker += this.aaid.length;


        TLVHelper.setTag(
                (short) 10249, retByte,
                marker);
        marker += 2;
        // The metadata header carries a fixed 15, matching the seven fields written below and the
        // size parse requires.
        len = 15;
        TLVHelper.setLength((short) len, retByte, marker);
        marker += 2;

        /* Tag_Authenticator_Metadata */

        {
            TLVHelper.setShortValue(this.authenticatorType,
                    retByte, marker);
            marker += 2;
            retByte[marker] = this.maxKeyHandles;
            marker += 1;

            TLVHelper.setIntValue(this.userVerification,
                    retByte, marker);
            marker += 4;
            TLVHelper.setShortValue(this.keyProtection,
                    retByte, marker);
            marker += 2;

            TLVHelper.setShortValue(
                    this.matcherProtection, retByte, marker);
            marker += 2;

            TLVHelper.setShortValue(
                    this.transactionConfirmationDisplay,
                    retByte, marker);
            marker += 2;

            TLVHelper.setShortValue(this.authenticationAlg,
                    retByte, marker);
            marker += 2;
        }

        // Optional sections are written only when set, in the order parse expects: the content
        // type, then each PNG descriptor.
        if (this.displayContentType != null) {
            TLVHelper.setTag(
                    (short) 10252,
                    retByte, marker);
            marker += 2;
            len = this.displayContentType.length;
            TLVHelper.setLength((short) len, retByte, marker);
            marker += 2;
            TLVHelper.setValue(this.displayContentType,
                    retByte, marker);
            marker += len;

        }

        if (this.displayPngCharacteristics != null) {
            DisplayPngCharacteristicsDescriptor displayPng;

            for (int index = 0; index < this.displayPngCharacteristics.length; index++) {
                displayPng = this.displayPngCharacteristics[index];
                // Each descriptor's encode returns its complete TLV, header included, so its bytes
                // are copied in unchanged.
                byte[] temp = displayPng.encode();
                TLVHelper.setValue(temp, retByte, marker);

                marker += temp.length;

            }

        }

        TLVHelper.setTag((short) 10250,
                retByte, marker);
        marker += 2;
        len = this.assertionScheme.length;
        TLVHelper.setLength((short) len, retByte, marker);
        marker += 2;
        TLVHelper.setValue(this.assertionScheme, retByte,
                marker);
        marker += this.assertionScheme.length;

        /* Tag_Attestation_Type */

        for (int index = 0; index < this.attestationType.length; index++) {
            // Writes one 6-byte TLV per attestation type, each holding a 2-byte value;
            // getEncodedLength counts the same 6 bytes per entry.
            TLVHelper.setTag((short) 10247,
                    retByte, marker);
            marker += 2;
            len = 2;
            TLVHelper.setLength((short) len, retByte, marker);
            marker += 2;
            TLVHelper.setShortValue(this.attestationType[index],
                    retByte, marker);
            marker += 2;

        }

        // Checks that the size formula in getEncodedLength and the write sequence above agree; if
        // they drift apart, encoding fails instead of returning the buffer.
        if (marker != total_len) {
            throw new AuthException("AuthenticatorInfo \uc778\ucf54\ub529 TLV\uc758 \ud06c\uae30\uc640 \uc778\ucf54\ub529 \uc694\uc18c\ub4e4\uc758 \ud06c\uae30 \ud569\uc774 \uc11c\ub85c \ub2e4\ub984");
        }
        return retByte;
    }

    public final void setMatcherProtection(Short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public final void setDisplayContentType(byte[] displayContentType) {
        this.displayContentType = displayContentType;

    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public final byte[] getAaid() {
        return this.aaid;
    }

    public final void setTransactionConfirmationDisplay(
            Short transactionConfirmationDisplay) {
        this.transactionConfirmationDisplay = transactionConfirmationDisplay;
    }

    @Override
    public String toString() {
        // Arrays.toString prints byte arrays as lists of signed numbers and prints "null" for
        // optional arrays that were never set.
        return "AuthenticatorInfo [authenticatorIndex="
                + this.authenticatorIndex + ", AAID="
                + Arrays.toString(this.aaid)
                + ", authenticatorType=" + this.authenticatorType
                + ", maxKeyHandles=" + this.maxKeyHandles
                + ", userVerification=" + this.userVerification
                + ", keyProtection=" + this.keyProtection
                + ", matcherProtection=" + this.matcherProtection
                + ", transactionConfirmationDisplay="
                + this.transactionConfirmationDisplay
                + ", authenticationAlg=" + this.authenticationAlg
                + ", displayContentType="
                + Arrays.toString(this.displayContentType)
                + ", displayPngCharacteristics="
                + Arrays.toString(this.displayPngCharacteristics)
                + ", assertionScheme="
                + Arrays.toString(this.assertionScheme) + ", attestationType="
                + Arrays.toString(this.attestationType) + "]";
    }
}
