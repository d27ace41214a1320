package com.ai.mcard;

import android.view.View;

/**
 * Click listener that moves password setup back one step through the fragment's dialog-result
 * handler.
 */
public class PrevClickListener2 implements View.OnClickListener {
    public final PasswordSetupFragment f;

    public PrevClickListener2(PasswordSetupFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // Passes currentStep - 1, so at step 0 the handler gets -1.
        this.f.onDialogResult(this.f.currentStep - 1, true);
    }
}
