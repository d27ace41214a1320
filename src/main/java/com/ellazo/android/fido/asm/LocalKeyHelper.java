package com.ellazo.android.fido.asm;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The local key of a registration: an AndroidKeyStore AES key usable only after fingerprint
 * verification and invalidated when fingerprints are enrolled, so a later authentication can tell
 * that the enrolled fingers changed.
 */
public class LocalKeyHelper {
	private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
			+ KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

	public LocalKeyHelper(Context context) {
	}

	/** Makes (or replaces) the key under alias; false when the key store refuses. */
	public boolean generateKey(String alias) {
		try {
			// User authentication is required before the key can be used. CBC and PKCS7 here must
			// match TRANSFORMATION, or getCipher fails to init.
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.setUserAuthenticationRequired(true);
			// The enrollment setting exists only from API 24, so older devices skip the call.
			if (Build.VERSION.SDK_INT >= 24)
				builder.setInvalidatedByBiometricEnrollment(true);
			KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			generator.init(builder.build());
			generator.generateKey();
			return true;
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "LocalKeyHelper.generateKey: " + e.getMessage());
			return false;
		}
	}

	/**
	 * A cipher ready to use the key under alias, for a fingerprint-verified operation; null when
	 * the key is missing or no longer valid.
	 */
	public Cipher getCipher(String alias) {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// AndroidKeyStore is loaded with no stream and no password.
			keyStore.load(null);
			SecretKey key = (SecretKey) keyStore.getKey(alias, null);
			if (key == null)
				return null;
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Once the key has been invalidated by a fingerprint change, init throws, and the
			// catch below returns null, just as for a missing key.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher;
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "LocalKeyHelper.getCipher: " + e.getMessage());
			return null;
		}
	}
}
