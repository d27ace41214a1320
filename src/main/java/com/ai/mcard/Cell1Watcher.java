package com.ai.mcard;

import android.text.Editable;
import android.text.TextWatcher;

/** Moves focus to the second phone field once four digits are entered in the first. */
public class Cell1Watcher implements TextWatcher {

    public final CertSmsFragment fragment;

    public Cell1Watcher(CertSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Tests the field itself, not s, so focus moves whenever an edit leaves exactly four
        // characters, even when deleting back from five.
        if (fragment.cell1Edit.length() == 4) {
            fragment.cell2Edit.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
