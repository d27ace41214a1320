package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

public class ParentScrollTouchListener implements View.OnTouchListener {
    public final ScrollContainer owner;

    public ParentScrollTouchListener(ScrollContainer owner){
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.mScrollView.requestDisallowInterceptTouchEvent(true);

        return false;
    }
    
}
