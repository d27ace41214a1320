/*
 * Decodes a TLV-encoded registration assertion into a RegAssertion, checking both the structure
 * and the tag placement. The public decode(byte[]) checks the outer header and resets tagTable,
 * then loops over the body. For each element, the private decode either dispatches a leaf tag
 * through decodeTag or recurses into a composite's children, passing the composite's tag as
 * parentTag. Each leaf decoder rejects duplicates and wrong parents, stores its value, marks
 * tagTable and returns header plus value length, so callers can advance. Once the body is
 * consumed, verifyTagTable checks that every required tag was seen.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Hashtable;

public class RegAssertionDecoder {
	/**
	 * Records which known tags have been decoded in the current call, keyed by tag number. Every
	 * decoder unboxes get() on its own key, so all eleven keys must be present, which initTagTable
	 * ensures before any lookup.
	 */
	private Hashtable<Short, Boolean> tagTable;

	/**
	 * Decodes one element at startPos and returns how many bytes it used (4-byte header plus
	 * value). Callers add this to their cursor and running total.
	 */
	private int decode(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag) throws AuthException {

		// The tag is read only after the header is known to fit, so getTag never reads past the
		// buffer.
		checkHeader(buf, startPos);
		short tag = TLVHelper.getTag(buf, startPos);
		int decodedLen = 0;

		// Leaf tags are validated and stored by decodeTag; only composite tags reach the switch
		// below.
		if (!Tags.isCompositeTag(tag))
			return decodeTag(regAssertion, tag, buf, startPos, parentTag);

		switch (tag) {
		case 15875: // Tag_UAFV1_KRD
			decodedLen = decodeKRD(regAssertion, buf, startPos, parentTag);
			break;

		case 15879: // Tag_Attestation_Basic_Full
			decodedLen = decodeAttestationFull(regAssertion, buf, startPos, parentTag);
			break;

		case 15880: // Tag_Attestation_Basic_Surrogate
			decodedLen = decodeAttestationSurrogate(regAssertion, buf, startPos, parentTag);
			break;

		// A composite with this tag aborts the whole decode instead of being skipped.
		case 15889: // critical extension
			throw new AuthException("unknown Critical Extension");

		// Only the header and length are read; the value bytes are stepped over without parsing.
		case 15890: // non-critical extension, skipped
			decodedLen = 4 + readLength(buf, startPos);
			break;

		// Any other composite tag is skipped whole unless Tags.isCriticalTag marks it, in which
		// case decodeUnknwonTag throws.
		default:
			short len;
			len = readLength(buf, startPos);
			decodedLen = decodeUnknwonTag(tag, len);
			break;
		}
		return decodedLen;
	}

	/**
	 * Each leaf decoder follows the same pattern: reject a repeat of its tag, reject a parent
	 * other than the expected composite, read and bound the length, store the value, mark the tag,
	 * and return 4 + len.
	 */
	private int decodeAAID(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag) throws AuthException {
		if (tagTable.get((short) 11787))
			throw new AuthException("TLV에 AAID 태그가 중복됨");

		if (parentTag != 15875)
			throw new AuthException("AAID 태그가 " + "Tag_UAFV1_KRD 밖에 위치하고 있음");

		// The AAID value must be exactly 9 bytes; any other length throws before anything is
		// stored.
		short len = readLength(buf, startPos);
		if (len != 9)
			throw new AuthException("AAID의 길이가 9가 아님");

		regAssertion.setAAID(TLVHelper.getValue(buf, startPos + 4, len));
		tagTable.put((short) 11787, true);

		// For example, a 9-byte AAID gives 13, which moves the KRD loop past this element.
		return 4 + len;
	}

	/**
	 * Reads four fixed fields from the value in order, advancing pos by each field's width.
	 */
	private int decodeAssertion_Info(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11790))
			throw new AuthException("TLV에 Tag_Assertion_Info 태그가 중복됨");

		if (parentTag != 15875)
			throw new AuthException("Tag_Assertion_Info 태그가 " + "Tag_UAFV1_KRD 밖에 위치하고 있음");

		short len;

		len = readLength(buf, startPos);
		// 7 = 2 (authenticator version) + 1 (authentication mode) + 2 (signature algorithm) + 2
		// (public key algorithm), matching the reads below.
		if (len != 7)
			throw new AuthException("Tag_Assertion_Info 태그의 길이가 7이 아님");

		int pos = startPos + 4;

		regAssertion.setAuthenticatorVersion(TLVHelper.getShortValue(buf, pos));
		pos += 2;
		// The authentication mode is a single byte, so pos advances by one through the
		// post-increment.
		regAssertion.setAuthenticationMode(buf[pos++]);
		regAssertion.setSignatureAlgAndEncoding(TLVHelper.getShortValue(buf, pos));
		pos += 2;
		regAssertion.setPublicKeyAlgAndEncoding(TLVHelper.getShortValue(buf, pos));

		tagTable.put((short) 11790, true);

		return 4 + len;
	}

	/**
	 * Full and surrogate attestation exclude each other: either one already marked makes this
	 * throw.
	 */
	private int decodeAttestationFull(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 15880))
			throw new AuthException("TLV에 Tag_Attestation_Basic_Full과 " + "Tag_Attestation_Basic_Surrogate이 모두 있음");

		if (tagTable.get((short) 15879))
			throw new AuthException("TLV에 Tag_Attestation_Basic_Full이 중복됨");

		// Must sit directly inside the outer assertion (15873). Its children are decoded with
		// 15879 as their parent, so only the signature and certificate decoders accept them.
		if (parentTag != 15873)
			throw new AuthException(
					"Tag_Attestation_Basic_Full 태그가 " + "Tag_UAFV1_Reg_Assertion 밖에 위치하고 있음");

		int decodedLen = 0;

		int len = readLength(buf, startPos);

		int curPos = startPos + 4;

		// The do-while decodes at least one child. It stops once the children's sizes reach len,
		// and the check below throws if they overshoot.
		do {
			int tmpLen = decode(regAssertion, buf, curPos, (short) 15879);
			decodedLen += tmpLen;
			curPos += tmpLen;
		} while (decodedLen < len);

		// For example, len 80 with children of 70 and 14 bytes stops at 84 and throws.
		if (decodedLen != len)
			throw new AuthException("Tag_Attestation_Basic_Full "
					+ "TLV 버퍼의 크기와 디코딩한 전체 크기가 서로 다름");

		// Leaves the flag true so later users of the RegAssertion can tell the attestation was
		// full.
		regAssertion.setAttestationBasicFull(true);
		tagTable.put((short) 15879, true);

		return 4 + len;
	}

	private int decodeAttestationSurrogate(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 15879))
			throw new AuthException("TLV에 Tag_Attestation_Basic_Full과 " + "Tag_Attestation_Basic_Surrogate이 모두 있음");

		if (tagTable.get((short) 15880))
			throw new AuthException("TLV에 Tag_Attestation_Basic_Surrogate이 중복됨");

		if (parentTag != 15873)
			throw new AuthException("Tag_Attestation_Basic_Surrogate 태그가 " + "Tag_UAFV1_Reg_Assertion 밖에 위치하고 있음");

		int decodedLen = 0;

		int len = readLength(buf, startPos);
		int curPos = startPos + 4;

		do {
			int tmpLen = decode(regAssertion, buf, curPos, (short) 15880);
			decodedLen += tmpLen;
			curPos += tmpLen;
		} while (decodedLen < len);

		if (decodedLen != len)
			throw new AuthException("Tag_Attestation_Basic_Surrogate "
					+ "TLV 버퍼의 크기와 디코딩한 전체 크기가 서로 다름");

		regAssertion.setAttestationBasicFull(false);
		tagTable.put((short) 15880, true);

		return 4 + len;
	}

	/**
	 * Reads a run of adjacent certificate elements as one chain. The value returned covers the
	 * whole run, so the parent's loop skips it in one step.
	 */
	private int decodeCertificates(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11781))
			throw new AuthException("TLV에 Tag_Attestation_Cert 태그가 중복되어 있음");

		// Certificates are accepted only inside full attestation. Under surrogate attestation this
		// parent check throws.
		if (parentTag != 15879)
			throw new AuthException("Tag_Attestation_Cert 태그가 " + "Tag_Attestation_Basic_Full 밖에 위치하고 있음");

		short len = 0;
		int certCount = 0;

		ArrayList<byte[]> certList = new ArrayList<byte[]>();

		int decodedLen = 0;
		// Starts at the first certificate's header, since the loop reads each length itself rather
		// than taking one from decodeTag.
		int curPos = startPos;

		// consecutive Tag_Attestation_Cert entries form the certificate chain
		do {
			len = readLength(buf, curPos);
			certList.add(TLVHelper.getValue(buf, curPos + 4, len));

			certCount++;
			decodedLen += len + 4;
			curPos += len + 4;

			// Stops before getTag when fewer than 2 bytes remain for the next tag.
			if (curPos + 2 > buf.length)
				break;
		} while (TLVHelper.getTag(buf, curPos) == 11781);

		// Copies the collected values into an array sized to the count, preserving their order in
		// the buffer.
		byte[][] certs = new byte[certCount][];
		certList.toArray(certs);
		regAssertion.setCertificates(certs);
		// Set only after the whole run, so a later, separate certificate element is rejected as a
		// duplicate.
		tagTable.put((short) 11781, true);

		return decodedLen;
	}

	/**
	 * Requires an 8-byte value holding two 4-byte integers.
	 */
	private int decodeCounters(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11789))
			throw new AuthException("TLV에 Tag_Counters 태그가 중복되어 있음");

		if (parentTag != 15875)
			throw new AuthException("Tag_Counters 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");

		int len = 0;

		len = readLength(buf, startPos);

		if (len != 8)
			throw new AuthException("Tag_Counters 태그의 길이가 8이 아님");

		// Sign counter comes from value bytes 0–3 and registration counter from bytes 4–7, that is
		// startPos+4 and startPos+8.
		regAssertion.setSignCounter(TLVHelper.getIntValue(buf, startPos + 4));
		regAssertion.setRegCounter(TLVHelper.getIntValue(buf, startPos + 4 + 4));
		tagTable.put((short) 11789, true);

		return 4 + len;
	}

	/**
	 * Accepts any length the bounds check allows, including zero.
	 */
	private int decodeFinal_Challenge(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11786))
			throw new AuthException("TLV에 Tag_Final_Challenge 태그가 중복되어 있음");

		if (parentTag != 15875)
			throw new AuthException("Tag_Final_Challenge 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");

		short len;

		len = readLength(buf, startPos);

		// The stored challenge is exactly len bytes starting right after the header.
		regAssertion.setFinalChallenge(TLVHelper.getValue(buf, startPos + 4, len));
		tagTable.put((short) 11786, true);

		return 4 + len;
	}

	/**
	 * Like the final challenge, the key ID has no fixed length.
	 */
	private int decodeKeyId(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11785))
			throw new AuthException("TLV에 Tag_KeyId 태그가 중복되어 있음");

		if (parentTag != 15875)
			throw new AuthException("Tag_KeyId 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");

		short len;

		len = readLength(buf, startPos);
		regAssertion.setKeyId(TLVHelper.getValue(buf, startPos + 4, len));
		tagTable.put((short) 11785, true);

		return 4 + len;
	}

	/**
	 * Decodes the KRD's children with 15875 as their parent, then stores the KRD's raw bytes.
	 */
	private int decodeKRD(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag) throws AuthException {
		if (tagTable.get((short) 15875))
			throw new AuthException("TLV에 Tag_UAFV1_KRD 태그가 중복되어 있음");

		if (parentTag != 15873)
			throw new AuthException("Tag_UAFV1_KRD 태그가 " + "Tag_UAFV1_Reg_Assertion 밖에 위치하고 있음");

		short len = readLength(buf, startPos);
		int decodedLen = 0;
		int curPos = startPos + 4;
		do {
			int tmpLen = decode(regAssertion, buf, curPos, (short) 15875);
			decodedLen += tmpLen;
			curPos += tmpLen;
		} while (decodedLen < len);

		if (decodedLen != len)
			throw new AuthException("Tag_UAFV1_KRD의 길이와 " + "실제 디코딩한 크기가 서로 다름");

		tagTable.put((short) 15875, true);

		// the KRD is kept whole, header included
		decodedLen += 4;
		// For example, len 100 gives decodedLen 104, so krd copies bytes startPos through
		// startPos+103.
		byte[] krd = TLVHelper.getValue(buf, startPos, decodedLen);
		regAssertion.setKRD(krd);

		return decodedLen;
	}

	/**
	 * The public key is stored as raw bytes with no length rule beyond the buffer bounds.
	 */
	private int decodePub_Key(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11788))
			throw new AuthException("TLV에 Tag_Pub_Key 태그가 중복되어 있음");

		if (parentTag != 15875)
			throw new AuthException("Tag_Pub_Key 태그가 Tag_UAFV1_KRD 밖에 위치하고 있음");

		short len;

		len = readLength(buf, startPos);

		regAssertion.setPublicKey(TLVHelper.getValue(buf, startPos + 4, len));
		tagTable.put((short) 11788, true);

		return 4 + len;
	}

	private int decodeSignature(RegAssertion regAssertion, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		if (tagTable.get((short) 11782))
			throw new AuthException("TLV에 Tag_Signature 태그가 중복되어 있음");

		// Either attestation composite is a valid parent, so the signature is read the same way
		// for full and surrogate.
		if (parentTag != 15879 && parentTag != 15880)
			throw new AuthException("Tag_Signature 태그가 Attestation 태그 밖에 위치하고 있음");

		short len = 0;

		len = readLength(buf, startPos);

		regAssertion.setSignature(TLVHelper.getValue(buf, startPos + 4, len));
		tagTable.put((short) 11782, true);

		return 4 + len;
	}

	/**
	 * Routes each known leaf tag to its decoder, passing parentTag through for the placement
	 * checks.
	 */
	private int decodeTag(RegAssertion regAssertion, short tag, byte[] buf, int startPos, short parentTag)
			throws AuthException {
		int decodedLen = 0;
		switch (tag) {
		case 11787: // Tag_AAID
			decodedLen = decodeAAID(regAssertion, buf, startPos, parentTag);
			break;
		case 11790: // Tag_Assertion_Info
			decodedLen = decodeAssertion_Info(regAssertion, buf, startPos, parentTag);
			break;
		case 11786: // Tag_Final_Challenge
			decodedLen = decodeFinal_Challenge(regAssertion, buf, startPos, parentTag);
			break;
		case 11785: // Tag_KeyId
			decodedLen = decodeKeyId(regAssertion, buf, startPos, parentTag);
			break;
		case 11789: // Tag_Counters
			decodedLen = decodeCounters(regAssertion, buf, startPos, parentTag);
			break;
		case 11788: // Tag_Pub_Key
			decodedLen = decodePub_Key(regAssertion, buf, startPos, parentTag);
			break;
		case 11782: // Tag_Signature
			decodedLen = decodeSignature(regAssertion, buf, startPos, parentTag);
			break;
		case 11781: // Tag_Attestation_Cert
			decodedLen = decodeCertificates(regAssertion, buf, startPos, parentTag);
			break;

		// An unknown leaf is skipped by its length, unless it is critical.
		default:
			short len = readLength(buf, startPos);
			decodedLen = decodeUnknwonTag(tag, len);
		}
		return decodedLen;
	}

	/**
	 * Returns header plus length so the caller can skip past the element; throws instead for
	 * critical tags.
	 */
	private int decodeUnknwonTag(short tag, short len) throws AuthException {

		if (Tags.isCriticalTag(tag))
			throw new AuthException("Unknown 태그 (" + tag + ")가 Critical임");
		else
			return len + 4;
	}

	/**
	 * Requires 4 header bytes from startPos. For a 10-byte buffer, startPos may be 0 to 6.
	 */
	private void checkHeader(byte[] buf, int startPos) throws AuthException {
		if (startPos < 0 || startPos > buf.length - 4)
			throw new AuthException("TLV 태그 헤더가 버퍼의 크기를 벗어남");
	}

	/**
	 * Also checks the header, so callers may read a length without a separate checkHeader call.
	 */
	private short readLength(byte[] buf, int startPos) throws AuthException {
		checkHeader(buf, startPos);
		short len = TLVHelper.getLength(buf, startPos + 2);
		// The value must fit after the header. With a 20-byte buffer and startPos 4, len may be at
		// most 12.
		if (len < 0 || len > buf.length - startPos - 4)
			throw new AuthException("TLV 길이가 버퍼의 크기를 벗어남");
		return len;
	}

	/**
	 * Starts every known tag as unseen. It runs at the start of each public decode, so one decoder
	 * can be reused.
	 */
	private void initTagTable() {
		tagTable = new Hashtable<Short, Boolean>();
		tagTable.put((short) 15875, false);
		tagTable.put((short) 11787, false);
		tagTable.put((short) 11790, false);
		tagTable.put((short) 11786, false);
		tagTable.put((short) 11785, false);
		tagTable.put((short) 11789, false);
		tagTable.put((short) 11788, false);
		tagTable.put((short) 15879, false);
		tagTable.put((short) 11782, false);
		tagTable.put((short) 11781, false);
		tagTable.put((short) 15880, false);
	}

	/**
	 * Runs after the outer length matches and checks for required tags. Key ID and final challenge
	 * are required here as well.
	 */
	private void verifyTagTable() throws AuthException {
		if (!tagTable.get((short) 15875))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_UAFV1_KRD가 없음");

		if (!tagTable.get((short) 11787))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_AAID가 없음");

		if (!tagTable.get((short) 11790))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Assertion_Info가 없음");

		if (!tagTable.get((short) 11786))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Final_Challenge가 없음");

		if (!tagTable.get((short) 11785))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_KeyId가 없음");

		if (!tagTable.get((short) 11789))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Counters가 없음");

		if (!tagTable.get((short) 11788))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Pub_Key가 없음");

		if (!tagTable.get((short) 11782))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Signature가 없음");

		// Exactly one attestation form is needed; the duplicate checks already exclude having
		// both.
		if (!tagTable.get((short) 15879) && !tagTable.get((short) 15880))
			throw new AuthException("디코딩된 TLV 버퍼에 Tag_Attestation_Basic_Full와 Tag_Attestation_Basic_Surrogate"
					+ " 둘 다 없음");

		// Full attestation is invalid without a certificate chain.
		if (tagTable.get((short) 15879)) {
			if (!tagTable.get((short) 11781))
				throw new AuthException("디코딩된 TLV 버퍼에 Tag_Attestation_Cert가 없음");
		}

		if (tagTable.get((short) 15880)) {
			if (tagTable.get((short) 11781))
				throw new AuthException("Attestation Basic Surrogate인 " + "TLV 버퍼에 Tag_Attestation_Cert가 있음");
		}
	}

	/**
	 * Entry point: the buffer must begin with the outer assertion tag, and its whole body must
	 * decode to exactly its declared length.
	 */
	public RegAssertion decode(byte[] assertion) throws AuthException{
		int decodedLen = 0;

		RegAssertion regAssertion = new RegAssertion();

		checkHeader(assertion, 0);
		// A wrong outer tag throws before any state is reset or any field is set.
		if (TLVHelper.getTag(assertion, 0) != 15873)
			throw new AuthException("첫번째 태그가 Tag_UAFV1_Reg_Assertion이 아님");

		// Must run before the loop, because every private decoder reads tagTable.
		initTagTable();

		int curPos = 0;
		short len = readLength(assertion, curPos);

		curPos += 4;
		// Children are decoded with 15873 as their parent, which the KRD and attestation decoders
		// require.
		do {
			int tmpLen = decode(regAssertion, assertion, curPos, (short) 15873);
			decodedLen += tmpLen;
			curPos += tmpLen;
		} while (decodedLen < len);

		// An element running past the declared length makes decodedLen larger than len, and this
		// throws.
		if (decodedLen != len)
			throw new AuthException("Tag_UAFV1_Reg_Assertion의 길이와 " + "실제 디코딩한 크기가 서로 다름");

		// Missing or conflicting tags are reported here, before the decoded assertion is returned.
		try {
			verifyTagTable();
		} catch (AuthException e) {
			throw e;
		}

		return regAssertion;
	}

}
