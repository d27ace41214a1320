package com.ellazo.android.fido.authenticator.db;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;

/**
 * Builds the seed row for the configuration table.
 */
public final class DefaultConfigSql {

	/**
	 * Returns a SQL to insert initial configuration values into the kica_configtble table
	 * @return the insert statement, or null if hashing the default passcode fails
	 */
	public static String buildInsertSql() {
		byte[] defaultPassCode = null;

		try {
			// Only the hash of the default passcode is stored, as 32 bytes.
			defaultPassCode = CryptoHelper.hashWithSHA256("1234".getBytes());
		}
		catch (AuthException e) {
			return null;
		}

		// The hash is written as a hex blob literal, for example x'0a1b...', with 64 hex digits.
		return "INSERT INTO kica_configtble (userverify, tokenlifetime, passcode) VALUES (1, 0, x'" + ByteHelper.byteArrayToHexString(defaultPassCode) + "');";
	}
}
