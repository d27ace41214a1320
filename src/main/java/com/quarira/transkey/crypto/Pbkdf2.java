package com.quarira.transkey.crypto;

import com.quarira.transkey.MessageDecoder;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2 {

	public static void fillBlocks(Mac hmac, byte[] U, int iterations,
			byte[] derivedKey, int keyLength) throws GeneralSecurityException {
		int len = hmac.getMacLength();
		if (keyLength > ((Math.pow(2, 32) - 1) * len)) {
			throw new GeneralSecurityException(
					MessageDecoder.k(""));
		}

		long l = (long) Math.ceil(((double) keyLength) / ((double) len));
		int r = (int) (keyLength - (l - 1) * len);

		byte[] T = new byte[len];
		byte[] _U = new byte[len];

		byte[] _U2 = new byte[U.length + 4];
		System.arraycopy(U, 0, _U2, 0, U.length);

		for (int i = 1; i <= l; i++) {
			_U2[U.length + 0] = (byte) ((i >> 24) & 0xff);
			_U2[U.length + 1] = (byte) ((i >> 16) & 0xff);
			_U2[U.length + 2] = (byte) ((i >> 8) & 0xff);
			_U2[U.length + 3] = (byte) ((i >> 0) & 0xff);
			// T_i = U_1 \xor U_2 \xor ... \xor U_iterations
			hmac.update(_U2);
			_U = hmac.doFinal();
			System.arraycopy(_U, 0, T, 0, len);

			for (int j = 1; j < iterations; j++) {
				// U_j = PRF(P, U_{j-1})
				hmac.update(_U);
				_U = hmac.doFinal();

				// T_i = F(P, S, c, i) = U_1 \xor U_2 \xor ... \xor U_iterations
				for (int k = 0; k < len; k++) {
					T[k] ^= _U[k];
				}
			}

			int sourceLength = (i == l ? r : len);
			System.arraycopy(T, 0, derivedKey, (i - 1) * len, sourceLength);
		}
	}

	/**
	 * Generate a Pbkdf2 derived key
	 * 
	 * @param macPbkdf2Algorithm
	 *            The HMAC-SHA1 or other HMAC algorithm to use.
	 * @param p
	 *            The password.
	 * @param s
	 *            The salt.
	 * @param iterations
	 *            The iteration count. This indicates the number of iterations
	 *            to use to generate each block of the result.
	 * @param keyLength
	 *            The length of the key to generate (in bytes, not bits).
	 * @return A byte[] of length keyLength containing the generated key.
	 * @throws GeneralSecurityException
	 *             when much goes wrong.
	 */
	public static byte[] pbkdf2(String macPbkdf2Algorithm, byte[] p, byte[] s,
			int iterations, int keyLength) throws GeneralSecurityException {

		Mac hmac = Mac.getInstance(macPbkdf2Algorithm);
		hmac.init(new SecretKeySpec(p, macPbkdf2Algorithm));
		byte[] derivedKey = new byte[keyLength];

		fillBlocks(hmac, s, iterations, derivedKey, keyLength);

		return derivedKey;
	}
	
	// XORs characters from the end with alternating keys 0x40 and 0x42
	public static String decode(String key){
        
        int sz = key.length();
        char[] in = new char[sz];
        for( int i = sz - 1 ; i >= 0; i--){
            in[i] = (char)(key.charAt(i) ^ 0x40);
            if ( --i < 0)
                break;
            in[i] = (char)(key.charAt(i) ^ 0x42);
        }
        return new String(in);
    }

}
