/*
 * Resets the owning input fragment when a finger lifts off the view. Every other motion event is
 * left unhandled.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

public class ActionUpTouchListener implements View.OnTouchListener {
    public final TranskeyInputFragment fragment;

    public ActionUpTouchListener(TranskeyInputFragment parentFragment) {
        this.fragment = parentFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 1 is MotionEvent.ACTION_UP; returning false hands down and move events on to the view's
        // own touch handling.
        if (motionEvent.getAction() != 1) {
            return false;
        }
        this.fragment.resetInput();
        return true;
    }
}
