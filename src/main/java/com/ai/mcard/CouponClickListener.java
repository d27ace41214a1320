package com.ai.mcard;

import android.view.View;

/**
 * 결제 화면의 모바일 S쿠폰을 누르면 그 쿠폰의 바코드 화면을 연다.
 */
public class CouponClickListener implements View.OnClickListener {
    public final CouponListAdapter2 adapter;
    public final int position;

    public CouponClickListener(CouponListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed at bind time, but the coupon is looked up at click time, so it is
        // whatever sits at that index now.
        CouponBarcodeFragment.launch(adapter.fragment.getActivity(), adapter.getCoupon(position));
    }
}
