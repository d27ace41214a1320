/*
 * Editor-action listener that, on the keyboard's Next action, clicks the year field instead of
 * moving focus.
 */
package com.ai.mcard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** On the keyboard "Next" action, clicks the year field. */
public class PinEditorActionListener implements TextView.OnEditorActionListener {

    public final CertSmsFragment pinEntryFragment;

    public PinEditorActionListener(CertSmsFragment fragment) {
        this.pinEntryFragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the default editor handling still applies.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // performClick runs yearText's own click listener, whatever that opens.
            pinEntryFragment.yearText.performClick();
            return true;
        }
        return false;
    }
}
