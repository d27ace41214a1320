/*
 * Runs on the Timer's thread and posts the fragment's refresh task to its Handler, so the refresh
 * runs on that Handler's thread.
 */
package com.ai.mcard;

import java.util.TimerTask;

public class PostTimerTask extends TimerTask {
    public final AuthFragment banner;

    public PostTimerTask(AuthFragment authFragment) {
        this.banner = authFragment;
    }

    @Override
    public void run() {
        this.banner.handler.post(this.banner.refreshTask);
    }
}
