package com.quarira.transkey;

/**
 * Static fields shared across the process; a change applies to every later use.
 */
public class Global {
  public static boolean debug = false;
  // 0: SEED in Java (SeedCipher), 1: the CMVP module (cmvp.CMVP_Wrapper)
  public static int useModule = 0;
  public static int CMVP_MODULE_SUPPORT_MODE = 0;
}
