/*
 * Click handler that opens the parking coupon screen in a new fragment activity, started from the
 * owning adapter's fragment's activity, with null for both extra arguments.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.HFragmentActivity;

public class OpenScreenClickListener implements View.OnClickListener {
    public final CouponListAdapter owner;

    public OpenScreenClickListener(CouponListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HFragmentActivity.startFragmentActivity(this.owner.fragment.getActivity(), ParkingCouponFragment.class.getName(), null, null);
    }
}
