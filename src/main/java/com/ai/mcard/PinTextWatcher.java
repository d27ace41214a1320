/*
 * Text watcher that moves focus to certCodeEdit once cell2Edit holds exactly four characters.
 */
package com.ai.mcard;

import android.text.Editable;
import android.text.TextWatcher;

/** Moves focus to the next field once four characters are entered. */
public class PinTextWatcher implements TextWatcher {

    public final CertSmsFragment pinEntryFragment;

    public PinTextWatcher(CertSmsFragment fragment) {
        this.pinEntryFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads cell2Edit's length rather than s, so the check follows that field no matter which
        // field this watcher is attached to.
        int len = pinEntryFragment.cell2Edit.length();
        // Only an exact length of 4 moves focus; typing a fifth character does not trigger it
        // again.
        if (len == 4) {
            pinEntryFragment.certCodeEdit.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
