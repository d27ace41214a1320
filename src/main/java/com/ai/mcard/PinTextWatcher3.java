/*
 * Watches the second card-number field. Once it holds four characters, it hides the soft keyboard
 * and, if card part 0 is still null, opens the keypad for part 0 with length 4.
 */
package com.ai.mcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

public class PinTextWatcher3 implements TextWatcher {
    public final JoinCertCardFragment fragment;

    public PinTextWatcher3(JoinCertCardFragment joinCertCardFragment) {
        this.fragment = joinCertCardFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Checks the field's full length rather than the change itself, so it fires on every edit
        // that leaves exactly four characters.
        if (this.fragment.cardNum2Input.length() == 4) {
            this.fragment.getActivity().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(this.fragment.cardNum2Input.getWindowToken(), 0);
            // A null part 0 means that part is not yet filled, so the keypad opens only while it
            // is still needed.
            if (this.fragment.cardParts[0] == null) {
                this.fragment.showKeypadFor(0, 4);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
