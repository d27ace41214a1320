package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * Dialog click listener — opens the coupon list on option 1, otherwise passes the activity to SessionManager.
 */
public class DialogClickListener implements HDialog.OnHDialogClickListener {
    public final ParkingCouponFragment owner;

    public DialogClickListener(ParkingCouponFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (which == 1) {
            owner.openCouponList();
        } else {
            SessionManager.restart((Context) owner.getActivity());
        }
    }
}
