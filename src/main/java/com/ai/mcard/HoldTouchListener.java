package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press listener for the settings screen that records taps and restarts a 1.5-second timer on the
 * fragment's handler each time.
 */
public class HoldTouchListener implements View.OnTouchListener {
    public final SettingFragment f;

    public HoldTouchListener(SettingFragment f) {
        this.f = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            // The view's tag is appended to stateText. A null tag is appended as the text "null".
            this.f.stateText += v.getTag();
            this.f.handler.removeMessages(0);
            this.f.handler.sendEmptyMessageDelayed(0, 1500);
        }
        // Every event is consumed, including moves and releases.
        return true;
    }
}
