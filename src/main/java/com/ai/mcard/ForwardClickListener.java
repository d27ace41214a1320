package com.ai.mcard;

import android.view.View;

public class ForwardClickListener implements View.OnClickListener {

    public final GuideFragment owner;

    public ForwardClickListener(GuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.trackPayScreen();
    }
}
