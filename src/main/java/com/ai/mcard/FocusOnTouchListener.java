/*
 * On ACTION_UP (action 1), reads the touched view's Integer tag as an index into the fragment's
 * rlLayouts, focuses that layout and opens the keypad for it. Returning false leaves the event to
 * the view's other handlers.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

public class FocusOnTouchListener implements View.OnTouchListener {
    public final JoinCertCardFragment owner;

    public FocusOnTouchListener(JoinCertCardFragment joinCertCardFragment) {
        this.owner = joinCertCardFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            int intValue = ((Integer) view.getTag()).intValue();
            this.owner.rlLayouts[intValue].requestFocus();
            this.owner.showKeypadFor(intValue, 4);
        }
        return false;
    }
}
