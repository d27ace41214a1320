/*
 * Handles the coupon-use confirmation dialog. The positive choice (1) reads the SCoupon stored as
 * the clicked view's tag and submits an MC02 request through the adapter's fragment, using its
 * network processor and the stored customer number. Any other choice sends nothing, and the dialog
 * is dismissed in every case.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.view.View;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.data.SCoupon;
import com.talnolix.mcard.network.protocol.MC02;
import com.talnolix.mcard.ui.dialog.HDialog;

public class CouponUseListener implements HDialog.OnHDialogClickListener {

    public final CouponListAdapter owner;
    public final View view;

    public CouponUseListener(CouponListAdapter adapter, View v) {
        owner = adapter;
        view = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 1: {
                // The view tag must hold an SCoupon, otherwise this cast throws.
                SCoupon coupon = (SCoupon) (view.getTag());

                MC02 mc02 = new MC02(
                        owner.fragment.networkProcessor,
                        Preference.getCustNo(
                                owner.fragment.getActivity()
                        ),
                        coupon
                );

                owner.fragment.request(mc02);
                break;
            }
            default:
        }
        dialog.dismiss();
    }
}
