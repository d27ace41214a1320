/*
 * Makes a fresh user verification token and stores it, with its creation time, in the auth config
 * inside a database transaction. The transaction is marked successful only after the update
 * succeeds, so each failure ends it without committing and returns null. The returned token is the
 * value UserVerificationChecker later compares against, and the time stored here starts its
 * lifetime.
 */
package com.ellazo.android.fido.asm;

import android.content.Context;

import com.ellazo.android.fido.authenticator.db.AuthConfig;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;

public class UserVerificationTokenIssuer
{
  /**
   * @description 
   * 1. getAuthConfig
   * 2. generateUserVerificationToken
   * 3. updateAuthConfig
   */
  public static byte[] issueUserVerificationToken(Context context)
  {
    byte[] userVerifyToken = null;

    AuthDBHelper dbHelper = AuthDBHelper.getInstance(context);
    dbHelper.beginTransaction();

    AuthConfig authConfig = dbHelper.getAuthConfig();
    if (authConfig == null) {
      AsmLogger.error("KICA_AUTH", "authConfig is null");

      // beginTransaction was called above, so every exit path must call endTransaction; here it
      // ends without setSuccessful, so nothing is committed.
      dbHelper.endTransaction();

      return userVerifyToken;
    }

    String msg = "Failed to verify user_verification token";
    try
    {
      userVerifyToken = CryptoHelper.generateUserVerificationToken();
    }
    catch (AuthException e) {
      AsmLogger.error("KICA_AUTH", msg);

      dbHelper.endTransaction();

      return null;
    }

    authConfig.setTokenCreationTime(System.currentTimeMillis());
    authConfig.setTokenValue(userVerifyToken);
    if (!dbHelper.updateAuthConfig(authConfig)) {
      msg = "Failed to insert user_verification token";
      AsmLogger.error("KICA_AUTH", msg);

      dbHelper.endTransaction();

      return null;
    }

    // This is the only point where the transaction is marked successful, after both the token and
    // its creation time have been written.
    dbHelper.setTransactionSuccessful();
    dbHelper.endTransaction();

    return userVerifyToken;
  }
}
