/*
 * decode and k hand their argument back unchanged; computeHmac uses the platform Mac.
 */
package com.quarira.transkey;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MessageDecoder {

  public static String decode(String s) {
    return s;
  }

  public static String k(String s) {
    return s;
  }

  // HMAC-SHA1 (20 bytes) of data under the first keyLength bytes of key
  public static byte[] computeHmac(String data, byte[] key, int keyLength) {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(key, 0, keyLength, "HmacSHA1"));
      // US-ASCII encoding turns each non-ASCII character into '?' before hashing.
      return mac.doFinal(data.getBytes(StandardCharsets.US_ASCII));
    } catch (Exception e) {
      // Any failure, such as a keyLength of zero or beyond the array, or a null key, returns null
      // instead of throwing.
      return null;
    }
  }
}
