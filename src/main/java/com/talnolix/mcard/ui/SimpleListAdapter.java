package com.talnolix.mcard.ui;

/** Simple one-line selection lists (see HSelectorDialog): the callback for a chosen row. */
public class SimpleListAdapter {
    /**
     * position is the chosen row's index, and data is the item shown in that row.
     */
    public interface OnSimpleItemClickListener<T> {
        void onSimpleItemClick(int position, T data);
    }
}
