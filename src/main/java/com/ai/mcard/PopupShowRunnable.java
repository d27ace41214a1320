package com.ai.mcard;

/**
 * Runnable that, when run, passes true to the callback held by its NewPopupLoader2 owner.
 */
public class PopupShowRunnable implements Runnable {
    public final NewPopupLoader2 owner;

    public PopupShowRunnable(NewPopupLoader2 newPopupLoader2) {
        this.owner = newPopupLoader2;
    }

    @Override
    public void run() {
        this.owner.callback.onResult(true);
    }
}
