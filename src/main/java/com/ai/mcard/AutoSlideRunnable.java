/*
 * Advances the banner pager one page with animation, but only while the fragment is resumed.
 */
package com.ai.mcard;

public class AutoSlideRunnable implements Runnable {
    public final AuthFragment banner;

    public AutoSlideRunnable(AuthFragment authFragment) {
        this.banner = authFragment;
    }

    @Override
    public void run() {
        if (this.banner.isResumed) {
            // Passes the current index, then increments it for the next run.
            this.banner.pager.setCurrentItem(this.banner.selectedCardIndex++, true);
        }
    }
}
