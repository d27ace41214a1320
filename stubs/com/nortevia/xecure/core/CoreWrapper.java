// Stand-in for the Xecure core's PKCS#11 token wrapper (proprietary native core, not available).
package com.nortevia.xecure.core;

import com.nortevia.xecure.util.XCoreUtil;

public class CoreWrapper {
	public static int loginPKCS11(String token, String password) {
		return XCoreUtil.unavailable(-1);
	}

	public static int changeSoftwareTokenPIN(String password, String newPassword) {
		return XCoreUtil.unavailable(-1);
	}
}
