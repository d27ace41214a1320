/*
 * Decides whether a user verification token is acceptable under the stored config. When
 * verification is turned off, any token is accepted, null included; otherwise the token must equal
 * the stored one byte for byte and, if a lifetime is set, be used within that many seconds of its
 * creation.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.authenticator.db.AuthConfig;

import java.util.Arrays;

public class
  UserVerificationChecker
{
  static boolean
    isTokenValid(
      AuthConfig authConfig,
      byte[] requestUserToken )
  {
    int userVerify = authConfig.getUserVerify();

    if( userVerify == 0 )
    {
      return true;
    }

    if( requestUserToken == null )
    {
      return false;
    }

    byte[] config = authConfig.getTokenValue();

    if( !Arrays.equals( config, requestUserToken ) )
    {
      return false;
    }

    int validity = authConfig.getTokenLifeTime();

    if( validity == 0 )
    {
      return true;
    }

    long creationTime = authConfig.getTokenCreationTime();
    long timeWithoutValidity = System.currentTimeMillis();
    // For example, a lifetime of 30 and a creation time of 1000000 give a deadline of 1030000 ms;
    // the check below accepts the deadline itself.
    long deadline = creationTime + (validity * 1000);

    return ( timeWithoutValidity <= deadline );
  }
}
