/*
 * Row click handler that flips the loading flag of the store item at its position and passes the
 * new flag with the item id to the adapter's listener.
 */
package com.ai.mcard;

import android.view.View;

public class ItemToggleClickListener implements View.OnClickListener {
    public final StoreAdapter adapter;
    public final int position;
    public final String itemId;

    public ItemToggleClickListener(StoreAdapter adapter, int position, String itemId) {
        this.adapter = adapter;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        adapter.items.get(position).setLoading(!adapter.items.get(position).isLoading());
        adapter.listener.onItemSelected(adapter.items.get(position).isLoading(), itemId);
        // Redraws the whole list, so the toggled row shows its new state.
        adapter.notifyDataSetChanged();
    }
}
