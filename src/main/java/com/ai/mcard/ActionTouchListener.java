/*
 * Touch listener that hides the join fragment's keypad when a press starts on the view while the
 * keypad is open.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

public class ActionTouchListener implements View.OnTouchListener {
    public final JoinCertCardFragment f;

    public ActionTouchListener(JoinCertCardFragment f) {
        this.f = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN, and the keypad is closed for the fragment's currently focused
        // index.
        if (event.getAction() == 0 && this.f.keypadShown) {
            this.f.hideKeypad(this.f.focusedIndex);
        }
        // Returning false lets the view still handle the touch itself.
        return false;
    }
}
