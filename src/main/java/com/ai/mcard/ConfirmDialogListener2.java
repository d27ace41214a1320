/*
 * Dialog click handler that, for any button, dismisses the dialog and then has the given
 * CouponFragment request its coupon list.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ConfirmDialogListener2 implements HDialog.OnHDialogClickListener {
    public final CouponFragment obj;

    public ConfirmDialogListener2(CouponFragment obj){
        this.obj = obj;
    }

    @Override
    public void onClick(final DialogInterface dialog,  int which){
        dialog.dismiss();
        obj.requestCouponList();
    }
}
