// Stand-in for the Xecure core's file envelope (encryption to certificates) (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

public class XSFileEnvelope {
	public XSFileEnvelope(long sessionID) {
	}

	public int envelopeFileWithCert(String inPath, String outPath, String mediaIDList, String subjectDNList) {
		return XCoreUtil.unavailable(-1);
	}

	public int getEnvelopedFileInfo(String path, int[] certType, String[] certSerial, String[] fileName) {
		return XCoreUtil.unavailable(-1);
	}

	public String getFileName() {
		return "";
	}

	public int getPercent() {
		return 0;
	}

	public void cancel() {
	}
}
