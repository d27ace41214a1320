/*
 * Single click handler for the payment history header of PaymentHistoryFragment. The start and end
 * fields open date pickers. The period buttons fill a range that ends today. The search area
 * reruns the query. Any other view toggles the detail area.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.R;

/**
 * 결제내역 머리 영역의 클릭 처리 (조회 기간, 조회, 상세 영역 펼침)
 */
public class HistoryClickListener implements View.OnClickListener {
    public final PaymentHistoryFragment f;

    public HistoryClickListener(PaymentHistoryFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.searchStart) {
            f.showStartDatePicker();
        } else if (id == R.id.searchEnd) {
            f.showEndDatePicker();
        } else if (id == R.id.btnMonth1 || id == R.id.btnMonth3 || id == R.id.btnMonth6 || id == R.id.btnMonth12) {
            // Maps the button to a month count. For example, btnMonth6 gives 6, so the start
            // becomes six months before today and the end becomes today, both as yyyy.MM.dd.
            int months = id == R.id.btnMonth1 ? 1 : id == R.id.btnMonth3 ? 3 : id == R.id.btnMonth6 ? 6 : 12;
            f.searchStartText.setText(DateUtil.addMonthsFromNow(-months, "yyyy.MM.dd"));
            f.searchEndText.setText(DateUtil.addDaysFromNow(0, "yyyy.MM.dd"));
            search();
        } else if (id == R.id.llSearch) {
            search();
        } else {
            boolean open = f.detailAreaLayout.getVisibility() != View.VISIBLE;
            f.detailAreaLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            f.verticalLineLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            f.arrowImage.setSelected(open);
        }
    }

    /**
     * Restarts at page 1. The old statements are cleared, and isRequesting is set before the
     * request so the scroll listener does not ask for further pages meanwhile.
     */
    private void search() {
        f.statements.clear();
        f.pageIndex = 1;
        f.isRequesting = true;
        f.requestStatements(1);
    }
}
