// Stand-in for the CertShare client's initialiser (proprietary certificate-copy service with a
// native library, not available): the Java stand-ins need nothing set up.
package com.nortevia.xecurecertshare.client;

public class XCSInitialize {
	private String mPackageName;

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public void initializeLibrary() {
	}
}
