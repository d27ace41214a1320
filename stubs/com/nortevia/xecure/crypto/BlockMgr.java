// Stand-in for the Xecure core's block cipher and hash interface (proprietary native NPKI core, not available): no
// certificate store or CMS engine is there, so every call fails (XCoreUtil.NOT_AVAILABLE).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

public class BlockMgr {
	private static final BlockMgr sInstance = new BlockMgr();

	public static BlockMgr getInstance() {
		return sInstance;
	}

	public String blockEncEx(long sessionID, String key, String plain, String plainType, String padding, String mode) {
		return XCoreUtil.unavailable("");
	}

	public String blockEncBin(long sessionID, String key, String binKey, byte[] plain, int plainSize, String padding, String mode) {
		return XCoreUtil.unavailable("");
	}

	public String blockDecEx(String key, String cipher, String mode) {
		return XCoreUtil.unavailable("");
	}

	public byte[] blockDecBin(String key, String cipher) {
		return XCoreUtil.unavailable(null);
	}

	public String hashData(String plain, int algorithm) {
		return XCoreUtil.unavailable("");
	}
}
