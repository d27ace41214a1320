/*
 * Gesture callback for a GestureTouchListener: a confirmed single tap switches the owner's layout
 * into quick mode if it is not already on, and the tap is always reported as consumed.
 */
package com.ai.mcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 사용자의 화면 탭에 따라 퀵 모드로 전환
 */
public class QuickModeTapListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureTouchListener owner;

    public QuickModeTapListener(GestureTouchListener host) {
        owner = host;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(!owner.layout.quickMode) {
            owner.layout.setQuickMode(true);
        }
        return true;
    }
}
