/*
 * Holds an authenticator index and two byte-array tokens set through setters. toString formats all
 * three, using Arrays.toString for the tokens, which prints "null" for an unset array.
 */
package com.ellazo.android.fido.asm.db;

import java.util.Arrays;

public final class ASMConfig {
   private short m_idx;
   private byte[] m_atkn;
   private byte[] m_utkn;

   public final void setAuthIndex(short idx) {
      this.m_idx = idx;
   }

   /**
    * The array is stored by reference, so later changes by the caller show through here and in
    * toString.
    */
   public final void setAsmToken(byte[] atkn) {
      this.m_atkn = atkn;
   }

   public final void setUvToken(byte[] utkn) {
      this.m_utkn = utkn;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder("ASMConfig [asmToken=");
      byte[] token = this.m_atkn;
      String text = Arrays.toString(token);
      builder = builder.append(text).append(", authIndex=");
      short index = this.m_idx;
      builder = builder.append(index).append(", uvToken=");
      token = this.m_utkn;
      text = Arrays.toString(token);
      builder = builder.append(text).append("]");
      return builder.toString();
   }
}
