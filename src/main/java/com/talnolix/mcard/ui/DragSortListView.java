package com.talnolix.mcard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** List view whose rows can be removed; screens listen for a row's removal. */
public class DragSortListView extends ListView {

    /**
     * Only the inflation constructor exists, so this view must come from a layout.
     */
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnClickRemoveListener {
        void onClickRemove(int position, float x);
    }
}
