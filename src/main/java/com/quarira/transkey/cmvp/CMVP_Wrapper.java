/*
 * Singleton facade over one TransKeyCMVP instance. Every encrypt and decrypt call passes mode 2
 * and block size 16, and initilze_Module records whether module initialization returned 1.
 */
package com.quarira.transkey.cmvp;

import android.content.Context;
import android.util.Log;

import com.quarira.transkey.crypto.Pbkdf2;
import com.quarira.transkey.MessageDecoder;

public class CMVP_Wrapper {
	private static CMVP_Wrapper instance = new CMVP_Wrapper();

	private static int mode = 2;
	private static int blockSize = 16;

	private TransKeyCMVP cmvp = null;

	private Boolean initialized = false;

	private CMVP_Wrapper() {
		if (cmvp == null)
			cmvp = new TransKeyCMVP();
	}

	public static CMVP_Wrapper getInstance() {
		return instance;
	}

	public byte[] getRandomData(int dataLen) {
		return cmvp.getRandom(dataLen);
	}

	/**
	 * Reads 4 or 2 bytes big-endian, and any other length gives 0; for example {0x01, 0x02} gives
	 * 258. The top byte needs no mask because its sign bits are shifted out.
	 */
	public int byteArrayToInt(byte[] data) {
		int val = 0;

		if (data.length == 4) {
			val |= (data[0] << 24);
			val |= ((data[1] & 0xff) << 16);
			val |= ((data[2] & 0xff) << 8);
			val |= (data[3] & 0xff);
		} else if (data.length == 2) {
			val |= ((data[0] & 0xff) << 8);
			val |= (data[1] & 0xff);

		}

		return val;
	}

	public byte[] encryptData(byte[] plain, int plainLen, byte[] keyByte)
			throws NullPointerException {
		byte[] cipher = null;
		cipher = cmvp.encryptData(plain, plainLen, mode, keyByte, blockSize);

		Log.d(Pbkdf2.decode(""), MessageDecoder.decode(""));

		return cipher;
	}

	public byte[] decryptData(byte[] cipher, int cipherLen, byte[] keyByte) {
		byte[] plain = null;
		plain = cmvp.decryptData(cipher, cipherLen, mode, keyByte, blockSize);
		return plain;
	}

	public Boolean initilze_Module(Context ctx) {
		int ret = 0;
		// The parameter string taken from the context goes straight to InitModule, and any result
		// other than 1 leaves the wrapper uninitialized.
		String s = cmvp.getInitParameter(ctx);
		ret = cmvp.InitModule(s);
		if (ret == 1) {
			initialized = true;
		} else {
			initialized = false;
		}
		return this.initialized;
	}

	public Boolean isInitialized() {
		return this.initialized;
	}

	public byte[] GenerateSecureKey() {
		return cmvp.GenerateSeedKey();
	}

	public int getRandomIntData(int bound) {
		// Reads 4 random bytes as an int and takes its absolute value modulo bound; bound 0 throws
		// ArithmeticException.
		return Math.abs(byteArrayToInt(cmvp.getRandom(4))) % bound;
	}
}
