// Stand-in for the Xecure core's session manager (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

public class SessionMgr {
	private static final SessionMgr sInstance = new SessionMgr();

	public static SessionMgr getInstance() {
		return sInstance;
	}

	public int getSessionClientMedia(String commonName) {
		return XCoreUtil.unavailable(-1);
	}

	public String getSessionClientRDN(String commonName) {
		return XCoreUtil.unavailable("");
	}
}
