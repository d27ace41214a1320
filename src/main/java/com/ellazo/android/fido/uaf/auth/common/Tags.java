package com.ellazo.android.fido.uaf.auth.common;

/**
 * UAF TLV tags of the assertions (UAF registry) and the authentication mode values.
 */
public final class Tags {
	public static final short Tag_UAFV1_Reg_Assertion = 0x3E01;
	public static final short Tag_UAFV1_Auth_Assertion = 0x3E02;
	public static final short Tag_UAFV1_KRD = 0x3E03;
	public static final short Tag_UAFV1_Signed_Data = 0x3E04;
	public static final short Tag_Attestation_Cert = 0x2E05;
	public static final short Tag_Signature = 0x2E06;
	public static final short Tag_Attestation_Basic_Full = 0x3E07;
	public static final short Tag_Attestation_Basic_Surrogate = 0x3E08;
	public static final short Tag_KeyId = 0x2E09;
	public static final short Tag_Final_Challenge = 0x2E0A;
	public static final short Tag_AAID = 0x2E0B;
	public static final short Tag_Pub_Key = 0x2E0C;
	public static final short Tag_Counters = 0x2E0D;
	public static final short Tag_Assertion_Info = 0x2E0E;
	public static final short Tag_Authenticator_Nonce = 0x2E0F;
	public static final short Tag_Transaction_Content_Hash = 0x2E10;

	public static final byte Value_User_Explicitly_Verified = 0x01;
	public static final byte Value_User_Explicitly_Confirm_Tranaction_Content = 0x02;

	/** A tag with bit 0x1000 set holds further TLVs. */
	public static boolean isCompositeTag(short tag) {
		// 0x3E01 & 0x1000 is 0x1000, so that tag is composite; 0x2E05 & 0x1000 is 0, so that tag
		// is a leaf.
		return (tag & 0x1000) != 0;
	}

	/** A tag with bit 0x2000 set must be understood by the reader. */
	public static boolean isCriticalTag(short tag) {
		// Every tag listed above has bit 0x2000 set, so each one is critical.
		return (tag & 0x2000) != 0;
	}
}
