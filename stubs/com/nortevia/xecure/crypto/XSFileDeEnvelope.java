// Stand-in for the Xecure core's file de-envelope (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

public class XSFileDeEnvelope {
	public XSFileDeEnvelope(long sessionID) {
	}

	public int deenvelopeFileWithCert(String inPath, String outPath, int mediaID, String subjectDN, byte[] password) {
		return XCoreUtil.unavailable(-1);
	}

	public void cancel() {
	}
}
