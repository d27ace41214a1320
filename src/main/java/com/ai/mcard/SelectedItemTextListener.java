/*
 * Copies the picked list item into the SMS screen's phone code text field; the item index is not
 * used.
 */
package com.ai.mcard;

import com.talnolix.mcard.ui.SimpleListAdapter;

public class SelectedItemTextListener implements SimpleListAdapter.OnSimpleItemClickListener<String> {
    public final CertSmsFragment fragment;

    public SelectedItemTextListener(CertSmsFragment countdownFragment) {
        this.fragment = countdownFragment;
    }

    @Override
    public void onSimpleItemClick(int index, String item) {
        this.fragment.phoneCodeText.setText(item);
    }
}
