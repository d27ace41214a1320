/*
 * List click handler that stores the chosen position as the CertSmsFragment's mnoIndex and shows
 * the chosen item text in its cellKindText view.
 */
package com.ai.mcard;

import com.talnolix.mcard.ui.SimpleListAdapter;

public class ListItemClickListener implements SimpleListAdapter.OnSimpleItemClickListener<String> {
    public final CertSmsFragment obj;

    public ListItemClickListener(CertSmsFragment obj){
        this.obj = obj;
    }

    @Override
    public void onSimpleItemClick(int position, final String item){
        obj.mnoIndex = position;
        obj.cellKindText.setText(item);
    }
}
