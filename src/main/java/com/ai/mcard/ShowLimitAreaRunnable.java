package com.ai.mcard;

import android.view.View;

/**
 * 한시적 상향 한도가 있을 때 상세 영역을 펼쳐 보인다.
 */
public class ShowLimitAreaRunnable implements Runnable {
    public final PaymentHistoryFragment f;

    public ShowLimitAreaRunnable(PaymentHistoryFragment f) {
        this.f = f;
    }

    @Override
    public void run() {
        // The selected arrow marks the area as expanded, matching the layouts made visible.
        f.detailAreaLayout.setVisibility(View.VISIBLE);
        f.verticalLineLayout.setVisibility(View.VISIBLE);
        f.arrowImage.setSelected(true);
    }
}
