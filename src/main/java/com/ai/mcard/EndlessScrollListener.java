package com.ai.mcard;

import android.widget.AbsListView;

/**
 * Scroll listener that loads the next page of the membership event list when the user reaches its
 * bottom.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {
    public final MembershipFragment f;

    public EndlessScrollListener(MembershipFragment f) {
        this.f = f;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only when there is more data, no request is already running, the last item is
        // visible and the tab at index 2 is selected.
        if (!this.f.endReached && !this.f.loading && firstVisibleItem + visibleItemCount == totalItemCount && this.f.selectedTabIndex == 2) {
            // Keeps the list on its last item while the next page loads.
            this.f.eventListView.setSelection(this.f.eventAdapter.getCount() - 1);
            this.f.requestNextPage();
        }
    }
}
