// Stand-in for the Xecure core's certificate manager (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

/**
 * Each method ignores its arguments and returns a fixed value: an empty string, -1, false, or 0
 * from hasCachedData. The failure can be read back afterwards through XCoreUtil's lastErrCode and
 * lastErrMsg.
 */
public class CertMgr {
	private static final CertMgr sInstance = new CertMgr();

	public static CertMgr getInstance() {
		return sInstance;
	}

	public String getMediaList(int mediaType, int mediaIndex, int option) {
		return XCoreUtil.unavailable("");
	}

	public String getCertTree(int mediaID, int certType, int searchType, int contentLevel, String issuerRDN, String certSerial) {
		return XCoreUtil.unavailable("");
	}

	// imports a certificate and key from files; returns the certificate's subject RDN
	public String importCertSubjectDN(int mediaID, String certPath, String keyPath, String password, String option) {
		return XCoreUtil.unavailable("");
	}

	public boolean hasCertificate(String commonName) {
		return XCoreUtil.unavailable(false);
	}

	public int hasCachedData(long sessionID, String commonName) {
		return XCoreUtil.unavailable(0);
	}

	public int clearCachedData(String commonName, int certType) {
		return XCoreUtil.unavailable(-1);
	}

	public int verifyPassword(int mediaID, int certType, String subjectRDN, String password) {
		return XCoreUtil.unavailable(-1);
	}

	public int verifyPasswordOrigin(int mediaID, int certType, String subjectRDN, String password) {
		return XCoreUtil.unavailable(-1);
	}

	public int exportCert(int mediaID, String subjectRDN, String pkcs8Password, String pkcs12Password, String certName) {
		return XCoreUtil.unavailable(-1);
	}

	public int deleteCertificate(int mediaID, int certType, String commonName, String refNum) {
		return XCoreUtil.unavailable(-1);
	}

	public int deleteCertificateWithSubjectDN(int mediaID, int certType, String subjectRDN) {
		return XCoreUtil.unavailable(-1);
	}

	public int putCACert(int certType, String base64Cert, String certSerial) {
		return XCoreUtil.unavailable(-1);
	}

	public int setIssuerConvertTable(String commonName, String issuer, String convertedRDN, int serialNumber) {
		return XCoreUtil.unavailable(-1);
	}
}
