package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that opens the join fragment's keypad for the input field whose index is stored
 * in the view's Integer tag.
 */
public class IntTagTouchListener implements View.OnTouchListener {
    public final JoinCertCardFragment f;

    public IntTagTouchListener(JoinCertCardFragment f) {
        this.f = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Object inRangeTag = v.getTag();
        if (event.getAction() == 0 && inRangeTag != null && (inRangeTag instanceof Integer)) {
            int index = (Integer) inRangeTag;
            // The second argument is 4 on every call from this listener.
            this.f.showKeypadFor(index, 4);
            return true;
        }
        // Touches without an Integer tag, and any action other than down, go on to the view.
        return false;
    }
}
