// Stand-in for the Xecure core's CMS sign and envelope interface (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

/**
 * Each overload ignores its arguments and returns an empty string or -1. It leaves the caller's
 * output arrays (type, serial, pureText, unsignedVID) untouched, so only XCoreUtil's shared error
 * code tells the failure apart. Each call sets that code to -1, and it stays there until setError
 * or resetError changes it.
 */
public class SignEnvelopMgr {
	public String signDataCMS(long sessionID, String commonName, int mediaID, String rdn, String password, String plain, int certType, int flag) {
		return XCoreUtil.unavailable("");
	}

	public String signDataCMS(long sessionID, String commonName, int mediaID, String rdn, byte[] secretKey, String iniVector, String plain, int flag) {
		return XCoreUtil.unavailable("");
	}

	public String signDataCMS(long sessionID, String commonName, int mediaID, String rdn, byte[] password, String plain, int certType, int flag) {
		return XCoreUtil.unavailable("");
	}

	public String signDataAdd(long sessionID, String commonName, int mediaID, String rdn, String issuer, String plain, int certType, int padding) {
		return XCoreUtil.unavailable("");
	}

	public String signFileInfo(long sessionID, String commonName, int mediaID, String rdn, String issuer, byte[] secretKey, String iniVector, String hash, int padding) {
		return XCoreUtil.unavailable("");
	}

	public String signFileInfo(long sessionID, String commonName, int mediaID, String rdn, String issuer, byte[] password, String hash, int padding) {
		return XCoreUtil.unavailable("");
	}

	public String verifySignedData(String signedMessage, int flag, String origin) {
		return XCoreUtil.unavailable("");
	}

	public String envelopeDataWithCert(String message, int usedType, String issuer, String rdn) {
		return XCoreUtil.unavailable("");
	}

	public String envelopeDataWithPEM(String message, int usedType, String pem) {
		return XCoreUtil.unavailable("");
	}

	public String envelopeDataWithPasswd(String message, int usedType, String password) {
		return XCoreUtil.unavailable("");
	}

	public String deEnvelopeDataWithCert(String message, int certIndex, String rdn, byte[] password) {
		return XCoreUtil.unavailable("");
	}

	public String deEnvelopeDataWithCert(String message, int certIndex, String rdn, byte[] secretKey, String iniVector) {
		return XCoreUtil.unavailable("");
	}

	public String deEnvelopeDataWithPasswd(String message, String password) {
		return XCoreUtil.unavailable("");
	}

	public int envelopIdNum(long sessionID, String commonName, int mediaID, String rdn, String password, int certType, String padding) {
		return XCoreUtil.unavailable(-1);
	}

	public int envelopIdNum(long sessionID, String commonName, int mediaID, String rdn, byte[] secretKey, String iniVector, String padding) {
		return XCoreUtil.unavailable(-1);
	}

	public int envelopIdNum(long sessionID, String commonName, int mediaID, String rdn, byte[] password, int certType, String padding) {
		return XCoreUtil.unavailable(-1);
	}

	public int setIdNum(String idNum) {
		return XCoreUtil.unavailable(-1);
	}

	public int setIdNum(byte[] idNum) {
		return XCoreUtil.unavailable(-1);
	}

	public int setIdNum(byte[] idNum, String iniVector) {
		return XCoreUtil.unavailable(-1);
	}

	public String getVidInfo() {
		return XCoreUtil.unavailable("");
	}

	public String getCertInfoEx(String type, String issuer, int rdn, int certIndex, int option) {
		return XCoreUtil.unavailable("");
	}

	public int getEnvelopeTypeAndCertSerial(String message, int[] type, String[] serial) {
		return XCoreUtil.unavailable(-1);
	}

	public int getPlainData(String plain, String[] pureText, String[] unsignedVID) {
		return XCoreUtil.unavailable(-1);
	}
}
