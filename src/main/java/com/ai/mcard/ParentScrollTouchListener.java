/*
 * On every touch, stops couponScrollView and its ancestors from intercepting the gesture, so the
 * touched view keeps it; returning false lets the view's own touch handling go on.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

public class ParentScrollTouchListener implements View.OnTouchListener {
    public final ParkingCouponFragment owner;

    public ParentScrollTouchListener(ParkingCouponFragment owner){
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.couponScrollView.requestDisallowInterceptTouchEvent(true);

        return false;
    }
    
}
