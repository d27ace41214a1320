/*
 * Parses a UAF authentication assertion from a TLV byte buffer into an AuthAssertion. The public
 * decode(byte[]) checks the outer tag, resets tagTable, and then loops over the private decode,
 * which dispatches each element by tag to a handler. The signed-data handler calls decode again
 * for its nested elements. Each handler returns the bytes it consumed (value length plus the
 * 4-byte tag and length header) so the caller can advance, and marks its tag in tagTable.
 * Afterwards the required tags and the mode/hash pairing are checked. tagTable is per-instance
 * state reset on each public call, so concurrent decodes on one instance share it.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Hashtable;

public class AuthAssertionDecoder {

    /**
     * Records which known tags have been decoded in the current call. initTagTable preloads every
     * key with false, so the handlers' unboxing comparisons always find a value.
     */
    private Hashtable <Short,Boolean> tagTable;

    /**
     * Decodes the single element starting at tlv_index and returns how many bytes it spans, header
     * included. parentTag is the enclosing composite tag, which handlers use to reject elements in
     * the wrong place.
     */
    private int decode(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;

        // The 2-byte tag and 2-byte length must both fit before either is read.
        checkRange(tlv, tlv_index, 4);

        short tag = TLVHelper.getTag(tlv, tlv_index);

        // Also checks that the declared value fits in the buffer, so handlers can read the whole
        // value without bounds checks of their own.
        checkRange(tlv, tlv_index + 4, TLVHelper.getLength(tlv, tlv_index + 2));

        if(Tags.isCompositeTag(tag)) {
            switch(tag) {
                case Tags.Tag_UAFV1_Signed_Data:
                    decoded = decodeSigned_Data(authAssertion, tlv, tlv_index, parentTag);
                    break;
                // critical extension
                case 15889:
                    throw new AuthException("unknown Critical Extension");
                // non-critical extension: skipped
                case 15890:
                    // Skipped without parsing: header plus value, e.g. a declared length of 10
                    // consumes 14 bytes.
                    decoded = TLVHelper.getLength(tlv, tlv_index + 2) + 4;
                    break;
                default:
                    // Unrecognized composite tags are skipped or rejected by their critical flag,
                    // not descended into.
                    decoded = decodeUnknwonTag(tag, TLVHelper.getLength(tlv, tlv_index + 2));
                    break;
            }
        }
        else {
            switch(tag) {
                case Tags.Tag_AAID:
                    decoded = decodeAAID(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_Assertion_Info:
                    decoded = decodeAssertion_Info(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_Authenticator_Nonce:
                    decoded = decodeAuthnr_Nonce(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_Final_Challenge:
                    decoded = decodeFinal_Challenge(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_KeyId:
                    decoded = decodeKeyId(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_Transaction_Content_Hash:
                    decoded = decodeTR_Content_Hash(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_Counters:
                    decoded = decodeCounters(authAssertion, tlv, tlv_index, parentTag);
                    break;
                case Tags.Tag_Signature:
                    decoded = decodeSignature(authAssertion, tlv, tlv_index, parentTag);
                    break;
                default:
                    decoded = decodeUnknwonTag(tag, TLVHelper.getLength(tlv, tlv_index + 2));
                    break;
            }
        }

        return decoded;
    }

    /**
     * Reads the AAID, which must be exactly 9 bytes, appears once, and sits inside signed data;
     * returns 13 on success.
     */
    private int decodeAAID(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        // A second AAID element in the same assertion is rejected instead of overwriting the
        // first.
        if(tagTable.get(Tags.Tag_AAID) == true)
            throw new AuthException("TLV에 Tag_AAID 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_AAID 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        if(length != 9)
            throw new AuthException("Tag_AAID의 길이가 9가 아님");

        currentIndex += 4;

        authAssertion.setAAID(TLVHelper.getValue(tlv, currentIndex, length));

        decoded += length;

        tagTable.put(Tags.Tag_AAID, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Reads the fixed 5-byte assertion info into three fields and returns 9. The later mode/hash
     * check in decode(byte[]) depends on the authentication mode set here.
     */
    private int decodeAssertion_Info(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_Assertion_Info) == true)
            throw new AuthException("TLV에 Tag_Assertion_Info 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_Assertion_Info 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        if(length != 5)
            throw new AuthException("Tag_Assertion_Info의 길이가 5가 아님");

        currentIndex += 4;

        // authenticator version (2 bytes), authentication mode (1 byte), signature algorithm and encoding (2 bytes)
        authAssertion.setAuthenticatorVersion(TLVHelper.getShortValue(tlv, currentIndex));
        decoded += 2;
        currentIndex += 2;

        authAssertion.setAuthenticationMode(tlv[currentIndex]);
        decoded += 1;
        currentIndex += 1;

        authAssertion.setSignatureAlgAndEncoding(TLVHelper.getShortValue(tlv, currentIndex));
        decoded += 2;

        tagTable.put((short)Tags.Tag_Assertion_Info, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Reads the authenticator nonce; unlike AAID, any declared length is accepted, already
     * bounds-checked by decode.
     */
    private int decodeAuthnr_Nonce(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_Authenticator_Nonce) == true)
            throw new AuthException("TLV에 Tag_Authenticator_Nonce 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_Authenticator_Nonce 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);

        currentIndex += 4;

        authAssertion.setAuthnrNonce(TLVHelper.getValue(tlv, currentIndex, length));

        decoded += length;

        tagTable.put(Tags.Tag_Authenticator_Nonce, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Reads the 4-byte value as a single int sign counter; any other length is rejected. Returns
     * 8.
     */
    private int decodeCounters(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_Counters) == true)
            throw new AuthException("TLV에 Tag_Counters 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_Counters 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        if(length != 4)
            throw new AuthException("Tag_Counters의 길이가 4가 아님");

        currentIndex += 4;

        authAssertion.setSignCounter(TLVHelper.getIntValue(tlv, currentIndex));
        decoded += length;

        tagTable.put(Tags.Tag_Counters, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Reads the final challenge at whatever length is declared; must be unique and inside signed
     * data.
     */
    private int decodeFinal_Challenge(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_Final_Challenge) == true)
            throw new AuthException("TLV에 Tag_Final_Challenge 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_Final_Challenge 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        currentIndex += 4;

        authAssertion.setFinalChallenge(TLVHelper.getValue(tlv, currentIndex, length));

        decoded += length;

        tagTable.put(Tags.Tag_Final_Challenge, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Reads the key ID at whatever length is declared; must be unique and inside signed data.
     */
    private int decodeKeyId(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_KeyId) == true)
            throw new AuthException("TLV에 Tag_KeyId 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_KeyId 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        currentIndex += 4;

        authAssertion.setKeyId(TLVHelper.getValue(tlv, currentIndex, length));

        decoded += length;

        tagTable.put(Tags.Tag_KeyId, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Reads the signature. Its required parent is the outer assertion, so it sits beside signed
     * data rather than inside it.
     */
    private int decodeSignature(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_Signature) == true)
            throw new AuthException("TLV에 Tag_Signature 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Auth_Assertion)
            throw new AuthException("Tag_Signature 태그가 Tag_UAFV1_Auth_Assertion 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        currentIndex += 4;

        authAssertion.setSignature(TLVHelper.getValue(tlv, currentIndex, length));

        decoded += length;

        tagTable.put(Tags.Tag_Signature, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Decodes the signed-data block by feeding each nested element back through decode with this
     * tag as parent, then stores the raw block. Children therefore pass their parent check, and
     * the block's own entry in tagTable is set only after the children succeed.
     */
    private int decodeSigned_Data(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;
        int decodedSignedData = 0;
        int decodedTmp = 0;

        if(tagTable.get(Tags.Tag_UAFV1_Signed_Data) == true)
            throw new AuthException("TLV에 Tag_UAFV1_Signed_Data 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Auth_Assertion)
            throw new AuthException("Tag_UAFV1_Signed_Data 태그가 Tag_UAFV1_Auth_Assertion 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        currentIndex += 4;

        // Each pass advances by the child's full size. The loop stops once the running total
        // reaches or passes the declared length, so an overrun shows up only in the check below.
        do {
            decodedTmp = decode(authAssertion, tlv, currentIndex, Tags.Tag_UAFV1_Signed_Data);
            decodedSignedData += decodedTmp;
            currentIndex += decodedTmp;
        } while(decodedSignedData < length);

        // Catches a last child that extends past the block, e.g. a declared length of 20 with
        // children of 13 and 9 bytes sums to 22 and is rejected.
        if(decodedSignedData != length)
            throw new AuthException("Tag_UAFV1_Signed_Data의 길이와 실제 디코딩한 크기가 서로 다름");

        tagTable.put(Tags.Tag_UAFV1_Signed_Data, true);

        // The total equals length plus 4, e.g. 54 for a 50-byte block, and is also the span of
        // bytes stored as signed data.
        decoded += length;
        decoded += 4;

        // signed data includes its own tag and length header
        authAssertion.setSignedData(TLVHelper.getValue(tlv, tlv_index, decoded));

        return decoded;
    }

    /**
     * Reads the optional transaction content hash; its presence is checked against the
     * authentication mode after decoding.
     */
    private int decodeTR_Content_Hash(AuthAssertion authAssertion, byte[] tlv, int tlv_index, short parentTag) throws AuthException {
        int decoded = 0;
        int currentIndex = tlv_index;

        if(tagTable.get(Tags.Tag_Transaction_Content_Hash) == true)
            throw new AuthException("TLV에 Tag_Transaction_Content_Hash 태그가 중복됨");

        if(parentTag != Tags.Tag_UAFV1_Signed_Data)
            throw new AuthException("Tag_Transaction_Content_Hash 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");

        short length = TLVHelper.getLength(tlv, currentIndex + 2);
        currentIndex += 4;

        authAssertion.setTrContentHash(TLVHelper.getValue(tlv, currentIndex, length));

        decoded += length;

        tagTable.put(Tags.Tag_Transaction_Content_Hash, true);

        decoded += 4;

        return decoded;
    }

    /**
     * Handles tags without a dedicated handler: a critical tag aborts the whole decode, and a
     * non-critical one is skipped by returning its length plus 4.
     */
    private int decodeUnknwonTag(short tag, short length) throws AuthException {
        int decoded = 0;

        if(Tags.isCriticalTag(tag))
            throw new AuthException("Unknown 태그 (" + tag + ")가 Critical임");
        else {
            decoded += length;
            decoded += 4;
        }

        return decoded;
    }

    /**
     * Throws unless the span of length bytes starting at index lies inside tlv. Writing the bound
     * as index > tlv.length - length keeps the comparison from overflowing as index + length
     * could.
     */
    private void checkRange(byte[] tlv, int index, int length) throws AuthException {
        if(index < 0 || length < 0 || index > tlv.length - length)
            throw new AuthException("TLV 버퍼의 범위를 벗어난 길이임");
    }

    /**
     * Must run before any handler, because each handler unboxes tagTable.get for its tag.
     */
    private void initTagTable() {
        tagTable = new Hashtable<Short, Boolean>();
        tagTable.put(Tags.Tag_UAFV1_Signed_Data, false);
        tagTable.put(Tags.Tag_AAID, false);
        tagTable.put(Tags.Tag_Assertion_Info, false);
        tagTable.put(Tags.Tag_Authenticator_Nonce, false);
        tagTable.put(Tags.Tag_Final_Challenge, false);
        tagTable.put(Tags.Tag_KeyId, false);
        tagTable.put(Tags.Tag_Transaction_Content_Hash, false);
        tagTable.put(Tags.Tag_Counters, false);
        tagTable.put(Tags.Tag_Signature, false);
    }

    /**
     * Requires every known tag except the transaction content hash, whose presence depends on the
     * authentication mode and is checked in decode(byte[]).
     */
    private void verifyTagTable() throws AuthException {
        if(tagTable.get(Tags.Tag_UAFV1_Signed_Data) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 SignedData가 없음");
        if(tagTable.get(Tags.Tag_AAID) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 AAID가 없음");
        if(tagTable.get(Tags.Tag_Assertion_Info) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 AssertionInfo가 없음");
        if(tagTable.get(Tags.Tag_Authenticator_Nonce) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 AuthenticatorNonce가 없음");
        if(tagTable.get(Tags.Tag_Final_Challenge) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 Final Challenge가 없음");
        if(tagTable.get(Tags.Tag_KeyId) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 KeyId가 없음");
        if(tagTable.get(Tags.Tag_Counters) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 Counters가 없음");
        if(tagTable.get(Tags.Tag_Signature) != true)
            throw new AuthException("디코딩된 TLV 버퍼에 Signature가 없음");
    }

    /**
     * Entry point. It returns a populated AuthAssertion or throws AuthException on malformed or
     * out-of-range input, a missing or duplicate tag, or a mode/hash mismatch. A new AuthAssertion
     * and a fresh tagTable are created on each call.
     */
    public AuthAssertion decode(byte[] tlv) throws AuthException {
        AuthAssertion authAssertion = new AuthAssertion();
        int decodedAssertion = 0;
        int decodedTmp = 0;


        // The outer header must be readable before its tag is compared.
        checkRange(tlv, 0, 4);

        short assertion_tag = TLVHelper.getTag(tlv, 0);

        if(assertion_tag != Tags.Tag_UAFV1_Auth_Assertion)
            throw new AuthException("첫번째 태그가 Tag_UAFV1_Auth_Assertion이 아님");

        // Reset only after the outer tag is accepted, clearing any marks left by a previous call.
        initTagTable();

        short assertion_length = TLVHelper.getLength(tlv, 2);

        // Only the declared assertion body is bounds-checked here; bytes after it in tlv are never
        // read.
        checkRange(tlv, 4, assertion_length);

        int currentIndex = 4;

        // The do-while runs at least once, so an assertion body must hold at least one element.
        // Each pass passes the outer assertion tag as parent.
        do {
            decodedTmp = decode(authAssertion, tlv, currentIndex, Tags.Tag_UAFV1_Auth_Assertion);
            decodedAssertion += decodedTmp;
            currentIndex += decodedTmp;
        } while(decodedAssertion < assertion_length);

        // Rejects an assertion whose last element runs past the declared length, as in the
        // signed-data check.
        if(decodedAssertion != assertion_length)
            throw new AuthException("Tag_UAFV1_Auth_Assertion의 길이와 실제 디코딩한 크기가 서로 다름");

        try {
            // Any AuthException from the tag check propagates unchanged.
            verifyTagTable();
        } catch (AuthException e) {
            throw e;
        }

        // mode 1 must not carry a transaction content hash, mode 2 must carry one
        if(authAssertion.getAuthenticationMode() == 1
           && authAssertion.getTrContentHash() != null)
            throw new AuthException("AuthenticationMode와 trContentHash가 부합되지 않음");

        // Modes other than 1 and 2 pass without a hash check.
        if(authAssertion.getAuthenticationMode() == 2
                && authAssertion.getTrContentHash() == null)
            throw new AuthException("AuthenticationMode와 trContentHash가 부합되지 않음");

        return authAssertion;
    }

}
