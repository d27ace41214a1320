/*
 * Handler that moves the quick-menu icon window sideways one frame per message, going from the
 * animator's start x toward start x plus delta x over its duration, then lets the layout settle on
 * its docked side.
 */
package com.ai.mcard;

import android.os.Handler;
import android.os.Message;

public class AnimationHandler extends Handler {
    public final QuickMenuAnimator animator;

    public AnimationHandler(QuickMenuAnimator quickMenuAnimator) {
        this.animator = quickMenuAnimator;
    }

    @Override
    public void dispatchMessage(Message msg) {
        long curTime = System.currentTimeMillis();
        // Elapsed fraction of the animation. With a duration of 300 ms and 150 ms gone, scale is
        // 0.5, so x moves halfway through deltaX.
        float scale = ((float) (curTime - this.animator.startTime)) / ((float) this.animator.duration);
        // Once the time is up, the final position is handed to the layout and no further frame is
        // scheduled.
        if (scale > 1.0f) {
            this.animator.layout.updateLayoutPosition(this.animator.dockedLeft);
            return;
        }
        this.animator.layout.iconWindowParams.x = (int) (this.animator.startX + (this.animator.deltaX * scale));
        this.animator.layout.windowManager.updateViewLayout(this.animator.layout, this.animator.layout.iconWindowParams);
        // Clears any queued frame so that only one is ever pending.
        removeMessages(0);
        sendEmptyMessageDelayed(0, this.animator.frameDelay);
    }
}
