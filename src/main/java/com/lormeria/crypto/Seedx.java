package com.lormeria.crypto;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED block encryption through Bouncy Castle's SEEDEngine. The round-key array keeps the 128-bit
 * user key (4 big-endian words); Bouncy Castle expands it itself.
 */
public class Seedx {

	public static void SeedRoundKey(int[] roundKey, byte[] userKey) {
		for (int i = 0; i < 4; i++) {
			// Big-endian words: key bytes 00 01 02 03 become 0x00010203. roundKey needs 4 slots
			// and userKey 16 bytes.
			roundKey[i] = ((userKey[4 * i] & 0xFF) << 24) | ((userKey[4 * i + 1] & 0xFF) << 16)
					| ((userKey[4 * i + 2] & 0xFF) << 8) | (userKey[4 * i + 3] & 0xFF);
		}
	}

	// encrypts one 16-byte block of in into out
	public static void SeedEncrypt(byte[] in, int[] roundKey, byte[] out) {
		byte[] userKey = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Undoes SeedRoundKey to get the 16-byte key back; in and out need 16 bytes from index
			// 0.
			userKey[i] = (byte) (roundKey[i / 4] >>> (24 - 8 * (i % 4)));
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(true, new KeyParameter(userKey));
		engine.processBlock(in, 0, out, 0);
	}
}
