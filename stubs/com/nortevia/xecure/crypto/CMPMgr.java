// Stand-in for the Xecure core's certificate management protocol (CMP) client (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

public class CMPMgr {
	public int RevokeCertificate(int certDP, String subjectDN, String idnNum, int idnEncryption, int optData, int optLen,
			int certIndex, byte[] secretKey) {
		return XCoreUtil.unavailable(-1);
	}

	public int RevokeCertificate(int certDP, String subjectDN, String idnNum, int idnEncryption, int optData, int optLen,
			int certIndex, byte[] cryptedVID, String iniVector) {
		return XCoreUtil.unavailable(-1);
	}
}
