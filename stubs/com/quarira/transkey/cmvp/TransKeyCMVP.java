// Stand-in for the native KCMVP-validated crypto module of the secure keypad SDK (not available).
// Its self-test cannot be run here, so InitModule reports failure (0) and the module stays
// uninitialised; random data comes from SecureRandom and SEED from Bouncy Castle (SeedCipher).
package com.quarira.transkey.cmvp;

import android.content.Context;

import com.quarira.transkey.SeedCipher;

import java.security.SecureRandom;

public class TransKeyCMVP {
	private final SecureRandom random = new SecureRandom();

	public String getInitParameter(Context context) {
		return context.getPackageName();
	}

	// 1 when the module passed its self-test
	public int InitModule(String parameter) {
		return 0;
	}

	public byte[] GenerateSeedKey() {
		return getRandom(16);
	}

	public byte[] getRandom(int length) {
		byte[] b = new byte[length];
		random.nextBytes(b);
		return b;
	}

	// SEED over the 16-byte blocks of data; the callers pass single blocks, where the modes agree
	public byte[] encryptData(byte[] data, int length, int mode, byte[] key, int blockSize) {
		byte[] out = new byte[length];
		seed(key).encrypt(null, data, length, out);
		return out;
	}

	public byte[] decryptData(byte[] data, int length, int mode, byte[] key, int blockSize) {
		byte[] out = new byte[length];
		seed(key).decrypt(null, data, length, out);
		return out;
	}

	private static SeedCipher seed(byte[] key) {
		SeedCipher seed = new SeedCipher();
		seed.setKey(key);
		return seed;
	}
}
