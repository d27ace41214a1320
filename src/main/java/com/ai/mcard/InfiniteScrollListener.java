/*
 * Calls owner.loadNextPage once the last item is visible, unless owner.reachedEnd or owner.loading
 * is set. For example, first 15, visible 5 and total 20 triggers a load. Because onScroll fires
 * repeatedly, owner must keep loading set while it fetches.
 */
package com.ai.mcard;

import android.widget.AbsListView;

public class InfiniteScrollListener implements AbsListView.OnScrollListener {
    public final NotificationListFragment owner;

	public InfiniteScrollListener(NotificationListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!owner.reachedEnd && !owner.loading) {
            if (firstVisibleItem + visibleItemCount == totalItemCount)
                owner.loadNextPage();
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
