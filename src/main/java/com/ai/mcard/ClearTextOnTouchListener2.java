/*
 * Clears an EditText when a finger lifts from it, and leaves the touch unconsumed.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearTextOnTouchListener2 implements View.OnTouchListener {

    public final CertSmsFragment owner;

    public ClearTextOnTouchListener2(CertSmsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view still run its own handling of the same event after the
        // text is cleared.
        boolean consume = false;

        if (event.getAction() == MotionEvent.ACTION_UP && v instanceof EditText) {
            ((EditText) v).setText("");
        }
        return consume;
    }
}
