/*
 * Click listener that starts payment on the adapter's fragment, whichever view was clicked.
 */
package com.ai.mcard;

import android.view.View;

public class ForwardClickListener implements View.OnClickListener {

    public final CouponListAdapter owner;

    public ForwardClickListener(CouponListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.startPayment();
    }
}
