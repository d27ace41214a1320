/*
 * Scroll listener that asks the notice list fragment for the next page once the last list item is
 * on screen.
 */
package com.ai.mcard;

import android.widget.AbsListView;

public class EndlessScrollListener2 implements AbsListView.OnScrollListener {
    public final NoticeListFragment fragment;

    public EndlessScrollListener2(NoticeListFragment noticeListFragment) {
        this.fragment = noticeListFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires repeatedly while the list rests at the bottom, so the fragment's
        // endReached and loading flags gate the request. For example, first 10 plus visible 5
        // equals total 15 and triggers it.
        if (!this.fragment.endReached && !this.fragment.loading && firstVisibleItem + visibleItemCount == totalItemCount) {
            this.fragment.requestNextPage();
        }
    }
}
