/*
 * Holds one detail record as an array of string fields, read by position through the index
 * constants in the nested key classes, where the data type picks which key class applies. Values
 * come either from one string split on '$' or from a copied array, and the type also sets a
 * parallel array of key texts sized to that type's constant count. Both getters return "" for an
 * index outside their array, so callers can ask for any key constant without a bounds check.
 */
package com.nortevia.xecure.util;

public class XDetailData {
	public static final int TYPE_CERT = 0;
	public static final int TYPE_SESSION = 1;
	public static final int TYPE_SESSION_DETAIL = 2;
	public static final int TYPE_CERT_SIMPLE = 3;
	public static final int TYPE_USIM_CERT = 4;
	
	/**
	 * Field values in key-constant order; index 0 is the STATE field for every cert type.
	 */
	private String[] mValueArray;
	/**
	 * Per-type label array, one entry per key constant of the matching nested class.
	 */
	private String[] mKeyTextArray;
	
	public static class CERT_KEY {
		public static final int STATE = 0;
		public static final int VERSION = 1;
		public static final int SERIAL = 2;
		public static final int SIGNATURE_ALG_DESC = 3;
		public static final int ISSUER_RDN = 4;
		public static final int FROM = 5;
		public static final int TO = 6;
		public static final int SUBJECT_RDN = 7;
		public static final int SUBJECT_KEY_ALG_DESC = 8;
		public static final int SUBJECT_PUBLIC_KEY = 9;
		public static final int SIGNATURE = 10;
		public static final int AUTHORITY_KEY_ID = 11;
		public static final int POLICY_ID = 12;
		public static final int SUBJECT_ALT_NAME = 13;
		public static final int KEY_USAGE_DESC = 14;		
		public static final int BASIC_CONSTRAINTS = 15;
		public static final int CRL_DISTRIBUTION_POINTS = 16;
		public static final int USER_NOTICE = 17;
		public static final int CPS_URI = 18;
		public static final int AIAS = 19;
		public static final int ISSUER_RDN_NAME = 20;
		public static final int POLICY_ID_NAME = 21;
	}
	
	public static class CERT_KEY_SIMPLE {
		public static final int STATE = 0;
		public static final int POLICY_ID = 1;		
		public static final int SUBJECT_RDN = 2;
		public static final int ISSUER_RDN = 3;
		public static final int TO = 4;
		public static final int ISSUER_RDN_FULL = 5;
		public static final int SERIAL = 6;
	}
	
	public static class CERT_KEY_USIM {
		public static final int STATE = 0;
		public static final int POLICY_ID = 1;		
		public static final int SUBJECT_RDN = 2;
		public static final int ISSUER_NAME = 3;
		public static final int FROM = 4;
		public static final int TO = 5;
		public static final int ISSUER_RDN = 6;
		public static final int SERIAL = 7;
	}
	
	public static class SESSION_KEY {
		public static final int XGATE_ADDR	= 0;
		public static final int DN			= 1;
		public static final int CN			= 2;
	}
	
	public static class SESSION_DETAIL_KEY {
		public static final int SESSION_DETAIL_STATE	= 0;
		public static final int SESSION_DETAIL_START_TIME = 1;
		public static final int SESSION_DETAIL_SERVER_CERT	= 2;
		public static final int SESSION_DETAIL_USER_CERT = 3;
	}
	
	private int mDataType;	
	/**
	 * Stays 0 unless the three-argument constructor set it.
	 */
	private int mMediaID;

	public XDetailData (String certValues, int type) {
		// The '$' is escaped because split takes a regex, where '$' alone matches end of input;
		// split also drops trailing empty fields, so "a$$b$" gives 3 values, not 4.
		mValueArray = certValues.split("\\$");
		mDataType = type;
		setKeyTexts(mDataType);
	}
	
	public XDetailData (String certValues, int type, int mediaID) {
		mValueArray = certValues.split("\\$");
		mDataType = type;
		mMediaID = mediaID;
		setKeyTexts(mDataType);
	}
	
	public XDetailData (String[] certValues, int type) {
		int length = certValues.length;
		// Copied so that later changes to the caller's array do not reach this record.
		mValueArray = new String[length];
		
		for(int i=0; i<length; i++) {
			mValueArray[i] = certValues[i];
		}
		
		mDataType = type;
		setKeyTexts(mDataType);
	}
	
	/**
	 * Array sizes match the constant counts: 22 for CERT_KEY (0 to 21), 7 simple, 8 USIM, 3
	 * session, 4 session detail; any other type leaves the array unset.
	 */
	private void setKeyTexts (int type) {		
		switch (type) {
		case TYPE_CERT:
			mKeyTextArray = new String[]{"", "", "", 
										 "", "", "", 
										 "", "", "", 
										 "", "", "", 
										 "", "", "",
										 "", "", 
										 "", "", "",
										 "", ""};
			break;
		case TYPE_CERT_SIMPLE:
			mKeyTextArray = new String[]{"", "", 
										 "", "", "", 
										 "", ""};
			break;
		case TYPE_USIM_CERT:
			mKeyTextArray = new String[]{"", "", 
										 "", "", "", 
										 "", "", ""};
			break;
		case TYPE_SESSION:
			mKeyTextArray = new String[]{"", "", ""};
			break;
		case TYPE_SESSION_DETAIL:
			mKeyTextArray = new String[]{"", "", ""
										,""};
			break;
		}
	}
	
	public String getKeyText(int index) {
		String keyText = "";
		
		try {
			keyText = mKeyTextArray[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			
		}
		
		return keyText;
	}
	
	/**
	 * Trailing empty fields dropped by the split land here as out-of-range indexes and read back
	 * as "", the same as an empty field.
	 */
	public String getValue (int index) {
		String value = "";
		
		try {
			value = mValueArray[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			
		}
		
		return value;
	}
	
	public int getLength() {
		return mValueArray.length;
	}
	
	/**
	 * Returns a fresh copy, so callers cannot change this record's values through it.
	 */
	public String[] getValueArray() {
		int length = mValueArray.length;
		String[] array = new String[length];
		
		for(int i=0; i<length; i++) {
			array[i] = mValueArray[i];
		}
		
		return array;
	}

	public int getDataType() {
		return mDataType;
	}
	
	public int getMediaID() {
		return mMediaID;
	}
}
