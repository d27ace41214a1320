package com.ai.mcard;

import android.view.View;

public class PrevClickListener implements View.OnClickListener {
    public final HostFragment owner;

    public PrevClickListener(HostFragment hostFragment) {
        this.owner = hostFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.moveToStep(this.owner.currentStep - 1, true);
    }
}
