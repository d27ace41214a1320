/*
 * Gesture listener that, on a confirmed single tap, re-lays out the quick menu on its current side
 * and then leaves quick mode.
 */
package com.ai.mcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talnolix.mcard.quickmenu.QuickMenuLayout;

public class QuickMenuTapListener extends GestureDetector.SimpleOnGestureListener {
    public final QuickMenuLayout quickMenu;

    public QuickMenuTapListener(QuickMenuLayout host) {
        this.quickMenu = host;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        quickMenu.updateLayoutPosition(quickMenu.menuOnLeft);
        quickMenu.setQuickMode(false);
        // Returning true consumes the tap.
        return true;
    }
}
