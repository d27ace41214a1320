/*
 * Sets the fragment's timer text by formatting the two stored integers into its timerLabel
 * pattern, packaged as a Runnable so it can run later.
 */
package com.ai.mcard;

public class CountTextRunnable implements Runnable {

    public final BarcodeFragment target;
    public final int first;
    public final int second;

    public CountTextRunnable(BarcodeFragment target, int sec, int second) {
        this.target = target;
        first = sec;
        this.second = second;
    }

    @Override
    public void run() {
        String format = target.timerLabel;
        // The pattern's placeholders are filled in order: first, then second.
        target.timerView.setText(String.format(format, first, second));
    }
}
