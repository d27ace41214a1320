/*
 * Runnable that, when run, writes the parent's timerLabel format filled with two integers into the
 * parent's timeView.
 */
package com.ai.mcard;

public class FormatTextRunnable2 implements Runnable {
   public final OfflinePaymentFragment parent;
   public final int num1;
   public final int num2;

   public FormatTextRunnable2(OfflinePaymentFragment parent, int num1, int num2) {
      this.parent = parent;
      this.num1 = num1;
      this.num2 = num2;
   }

   @Override
   public void run() {
      // num1 fills the first format placeholder and num2 the second.
      this.parent.timeView.setText(String.format(this.parent.timerLabel, this.num1, this.num2));
   }
}
