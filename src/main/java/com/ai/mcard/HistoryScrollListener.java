/*
 * Pages the payment history list. It shares hasMore, isRequesting and pageIndex with
 * PaymentHistoryFragment.
 */
package com.ai.mcard;

import android.widget.AbsListView;

/**
 * 결제내역 목록 끝에 닿으면 다음 페이지를 요청한다.
 */
public class HistoryScrollListener implements AbsListView.OnScrollListener {
    public final PaymentHistoryFragment f;

    public HistoryScrollListener(PaymentHistoryFragment f) {
        this.f = f;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last item is visible. While isRequesting stays true, scrolling requests
        // no further page, so each page is asked for once.
        if (f.hasMore && !f.isRequesting && firstVisibleItem + visibleItemCount == totalItemCount) {
            f.isRequesting = true;
            f.pageIndex++;
            f.requestStatements(f.pageIndex);
        }
    }
}
