/*
 * Click handler that reaches through the adapter to its owning fragment and starts the payment
 * flow on any tap.
 */
package com.ai.mcard;

import android.view.View;

public class CouponExpiredClickListener implements View.OnClickListener {

    public final CouponListAdapter owner;

    public CouponExpiredClickListener(CouponListAdapter fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.startPayment();
    }
}
