package com.ai.mcard;

/**
 * Writes a minutes-and-seconds countdown into the fragment's timerText using its timerLabel
 * format; values are fixed at construction, so the text shows the time from creation, not from
 * when run executes.
 */
public class FormatTextRunnable implements Runnable {
    public final CertSmsFragment fragment;
    public final int minutes;
    public final int seconds;

    public FormatTextRunnable(CertSmsFragment countdownFragment, int minutes, int seconds) {
        this.fragment = countdownFragment;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        this.fragment.timerText.setText(String.format(this.fragment.timerLabel, Integer.valueOf(this.minutes), Integer.valueOf(this.seconds)));
    }
}
