/*
 * Moves a floating quick-menu window by dragging while its layout is in quick mode. The layout's
 * gesture detector sees each event first. On a down event the listener records the touch point and
 * window origin, on a move it offsets the window params and pushes them to the window manager, and
 * on an up event it starts the layout handler's animation. The first nine move events are
 * swallowed as a threshold.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talnolix.mcard.quickmenu.QuickMenuLayout;

public final class QuickMenuDragListener implements View.OnTouchListener {

    public final QuickMenuLayout menuLayout;
    /**
     * Counts move events since the last down; below 10 the touch is not yet treated as a drag.
     */
    public int moveCount;
    public float downRawX;
    public float downRawY;
    public int initialWindowX;
    public int initialWindowY;

    public QuickMenuDragListener(QuickMenuLayout menuLayout) {
        this.menuLayout = menuLayout;
        moveCount = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Events the gesture detector consumes skip the drag handling entirely.
        if(menuLayout.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        if(menuLayout.quickMode) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    moveCount = 0;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    initialWindowX = menuLayout.iconWindowParams.x;
                    initialWindowY = menuLayout.iconWindowParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveCount++;

                    // On the 10th move the window jumps to the full offset from the down point,
                    // because offsets are measured from downRawX/Y rather than from the previous
                    // event.
                    if(moveCount < 10) {
                        return true;
                    }

                    int offsetX = (int) (event.getRawX() - downRawX);
                    int offsetY = (int) (event.getRawY() - downRawY);

                    menuLayout.iconWindowParams.y = initialWindowY + offsetY;
                    menuLayout.iconWindowParams.x = initialWindowX + offsetX;
                    WindowManager windowManager = menuLayout.windowManager;
                    windowManager.updateViewLayout(menuLayout, menuLayout.iconWindowParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // An up event after fewer than 10 moves returns without animating.
                    if(moveCount < 10) {
                        return true;
                    }
                    menuLayout.handler.startAnimation();
                    break;
            }
        }

        // Touches are consumed even when quick mode is off.
        return true;
    }
}
