/*
 * Touch listener that hides the soft keyboard from whatever view holds focus when a press starts.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnolix.mcard.ui.SimpleItem;

public class ReadOnlyTouchListener implements View.OnTouchListener {
    public final CertSmsFragment fragment;

    public ReadOnlyTouchListener(CertSmsFragment countdownFragment) {
        this.fragment = countdownFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN, so the keyboard is hidden once per touch rather than on every
        // move.
        if (event.getAction() == 0) {
            View currentFocus = this.fragment.getActivity().getCurrentFocus();
            if (currentFocus != null) {
                this.fragment.getActivity().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
}
