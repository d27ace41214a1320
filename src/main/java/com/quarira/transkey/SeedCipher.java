/*
 * Runs SEED over the first len bytes with Bouncy Castle, either block by block or chained as CBC.
 * Each call builds and initializes a fresh engine, so no chaining state carries from one call to
 * the next. setKey must come first.
 */
package com.quarira.transkey;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/** SEED (128-bit key, 16-byte blocks) through Bouncy Castle; len is a multiple of 16. */
public class SeedCipher {
  private byte[] key;

  public void setKey(byte[] key) {
    this.key = key;
  }

  // block by block (ECB)
  public void encrypt(byte[] iv, byte[] in, int len, byte[] out) {
    // The iv argument plays no part in this mode.
    run(new SEEDEngine(), true, new KeyParameter(key), in, len, out);
  }

  public void decrypt(byte[] iv, byte[] in, int len, byte[] out) {
    run(new SEEDEngine(), false, new KeyParameter(key), in, len, out);
  }

  // CBC; the IV's missing bytes (up to 16) are zero
  public void encryptCbc(byte[] iv, byte[] in, int len, byte[] out) {
    // Example: an 8-byte IV fills bytes 0..7 and leaves 8..15 zero; for an IV longer than 16
    // bytes, only its first 16 are used.
    byte[] fullIv = new byte[16];
    System.arraycopy(iv, 0, fullIv, 0, Math.min(iv.length, 16));
    run(CBCBlockCipher.newInstance(new SEEDEngine()), true,
        new ParametersWithIV(new KeyParameter(key), fullIv), in, len, out);
  }

  private static void run(BlockCipher engine, boolean encrypt, org.bouncycastle.crypto.CipherParameters params,
      byte[] in, int len, byte[] out) {
    engine.init(encrypt, params);
    // Each 16-byte block is written at the same offset in out, so in and out may be the same
    // array. If fewer than 16 bytes remain at the last offset, Bouncy Castle throws.
    for (int off = 0; off < len; off += 16) {
      engine.processBlock(in, off, out, off);
    }
  }
}
