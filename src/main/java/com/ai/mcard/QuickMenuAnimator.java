/*
 * Slides the floating quick-menu icon to the nearer screen edge. startAnimation measures the
 * screen, picks left or right from the icon's center, and computes the start, end and duration. It
 * then posts message 0 to an AnimationHandler that drives the frames from these public fields.
 */
package com.ai.mcard;

import android.os.Build;
import android.os.Handler;

import com.talnolix.mcard.quickmenu.QuickMenuLayout;

/**
 * 퀵 메뉴의 위치에 따라 좌우 끝으로 붙도록 애니메이션
 * 처리 클래스
 *
 */
public class QuickMenuAnimator {

    public final QuickMenuLayout layout;
    public Handler handler;

    public long startTime;
    public long duration;
    public long frameDelay;

    public int startX;
    public int endX;
    public int deltaX;
    public boolean dockedLeft;

    public QuickMenuAnimator(QuickMenuLayout layout) {
        this.layout = layout;
        handler = new AnimationHandler(this);
    }

    /**
     * 퀵 메뉴의 애니메이션을 시작한다.
     */
    public void startAnimation() {
        if (Build.VERSION.SDK_INT >= 13) {
            layout.windowManager.getDefaultDisplay().getSize(layout.screenSize);
        } else {
            layout.screenSize.x = layout.windowManager.getDefaultDisplay().getWidth();
            layout.screenSize.y = layout.windowManager.getDefaultDisplay().getHeight();
        }
        // A center past the middle docks right. For example, screen width 1080, icon x 600 and
        // width 100 give 650 > 540.
        if (layout.iconWindowParams.x + layout.iconWidth / 2 > layout.screenSize.x / 2) {
            dockedLeft = false;
        } else {
            dockedLeft = true;
        }
        startTime = System.currentTimeMillis();
        startX = layout.iconWindowParams.x;
        if (dockedLeft) {
            endX = -layout.halfIconWidth;
        } else {
            // Both ends leave halfIconWidth pixels of the icon past the screen edge.
            endX = layout.screenSize.x - (layout.iconWidth - layout.halfIconWidth);
        }
        deltaX = endX - startX;
        // The duration is 600 ms per screen height of travel. For example, moving 540 px on a 1920
        // px screen gives 324000 / 1920 = 168 ms.
        duration = Math.abs((long) ((float) (deltaX * 600) / layout.screenSize.y));
        frameDelay = 20;
        // Pending frames are cleared first, so a call made mid-animation restarts cleanly.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }
}
