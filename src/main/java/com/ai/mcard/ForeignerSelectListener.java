package com.ai.mcard;

import com.talnolix.mcard.ui.SimpleListAdapter;

/**
 * Listener that stores the clicked index and shows the selected text.
 */
public class ForeignerSelectListener implements SimpleListAdapter.OnSimpleItemClickListener<String> {
    public final CertSmsFragment owner;

    public ForeignerSelectListener(CertSmsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSimpleItemClick(int position, String value) {
        owner.genderIndex = position;
        owner.foreignerText.setText(value);
    }
}
