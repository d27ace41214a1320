package com.ai.mcard;

import android.view.View;

public class CouponExpiredClickListener implements View.OnClickListener {

    public final GuideFragment owner;

    public CouponExpiredClickListener(GuideFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.handleClick();
    }
}
