package com.ai.mcard;

import com.talnolix.mcard.ui.SimpleListAdapter;

public class SelectedItemTextListener implements SimpleListAdapter.OnSimpleItemClickListener<String> {
    public final CountdownFragment fragment;

    public SelectedItemTextListener(CountdownFragment countdownFragment) {
        this.fragment = countdownFragment;
    }

    @Override
    public void onSimpleItemClick(int index, String item) {
        this.fragment.phoneCodeText.setText(item);
    }
}
