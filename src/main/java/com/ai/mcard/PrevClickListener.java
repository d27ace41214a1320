/*
 * Steps back one stage by passing currentStep - 1 and the flag true to the owning
 * PasswordSetupFragment's onDialogResult.
 */
package com.ai.mcard;

import android.view.View;

public class PrevClickListener implements View.OnClickListener {
    public final PasswordSetupFragment owner;

    public PrevClickListener(PasswordSetupFragment hostFragment) {
        this.owner = hostFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.onDialogResult(this.owner.currentStep - 1, true);
    }
}
