/*
 * Touch handler for a payment confirm screen: a press-down on the secure text field or on either
 * keypad view opens the owner's keypad and consumes the event.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

import com.talnolix.mcard.R;

public class SecureKeypadTouchListener implements View.OnTouchListener {
    public final PaymentConfirmFragment owner;

    public SecureKeypadTouchListener(final PaymentConfirmFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int viewId = view.getId();
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (viewId == R.id.editTextSecure
                || viewId == R.id.keyscroll || viewId == R.id.keylayout)) {
            owner.showKeypad();
            return true;
        } else {
            // All other events return false, so the view's normal handling still runs.
            return false;
        }
    }
}
