package com.quarira.transkey;

import java.io.Serializable;

/**
 * Serializable pair of an algorithm name and its raw key bytes.
 */
public class CipherConfig implements Serializable {
  public String algorithm;
  public byte[] key;
}
