/*
 * Keypad listener for the certification-card join screen that hides the keypad at the focused
 * index when it is reported shown while the screen already marks it shown.
 */
package com.ai.mcard;

import com.talnolix.mcard.ui.KeypadEventLayout;

public class KeypadListener implements KeypadEventLayout.OnKeypadListener {

    public final JoinCertCardFragment screen;

    public KeypadListener(JoinCertCardFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onShowKeypad(boolean state) {
        if (state && this.screen.keypadShown) {
            this.screen.hideKeypad(this.screen.focusedIndex);
        }
    }
}
