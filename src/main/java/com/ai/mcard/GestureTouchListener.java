package com.ai.mcard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talnolix.mcard.quickmenu.QuickMenuLayout;

/**
 * Touch listener for the quick-menu layout that passes every event to a GestureDetector.
 * QuickModeTapListener is built with this listener, so it can reach the layout.
 */
public class GestureTouchListener implements View.OnTouchListener {
    public GestureDetector gd;
    public final QuickMenuLayout layout;

    public GestureTouchListener(QuickMenuLayout quickMenuLayout) {
        this.layout = quickMenuLayout;
        this.gd = new GestureDetector(quickMenuLayout.getContext(), new QuickModeTapListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events that the detector consumes are reported as handled, and the rest go on to
        // the view.
        if (this.gd.onTouchEvent(event)) {
            return true;
        }
        return false;
    }
}
