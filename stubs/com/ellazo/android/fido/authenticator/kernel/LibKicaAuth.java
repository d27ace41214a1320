// Stand-in for the native library libkica-auth (getAttIV, getAttPriKey), which can't be had. The
// library holds the key-handle IV and decrypts the authenticator's attestation private key; this
// stand-in gives the authenticator an attestation key of its own instead: an RSA-2048 key made on
// first use and kept, with a random IV, in the app's private preferences. Its attestation
// signatures do not match the attestation certificate the authenticator reports, so a FIDO server
// that checks attestation refuses them.
package com.ellazo.android.fido.authenticator.kernel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.SecureRandom;

final class LibKicaAuth {
	private final SharedPreferences prefs;

	LibKicaAuth(Context context) {
		prefs = context.getSharedPreferences("kica-auth", Context.MODE_PRIVATE);
	}

	/** The 16-byte IV of the key handles. */
	synchronized byte[] getAttIV() {
		byte[] iv = load("iv");
		if (iv == null) {
			iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			store("iv", iv);
		}
		return iv;
	}

	/** The attestation private key (PKCS#8); the stored placeholder and IV are not needed. */
	synchronized byte[] getAttPriKey(byte[] encAttPriKey, byte[] attIV) {
		byte[] key = load("attestation-key");
		if (key == null) {
			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
				kpg.initialize(2048);
				key = kpg.generateKeyPair().getPrivate().getEncoded();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			store("attestation-key", key);
		}
		return key;
	}

	private byte[] load(String name) {
		String value = prefs.getString(name, null);
		return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
	}

	private void store(String name, byte[] value) {
		prefs.edit().putString(name, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
	}
}
