/*
 * Button handler for the payment confirmation dialog: every button closes the dialog and then
 * finishes the hosting activity.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 다이얼로그 클릭 시 액티비티 종료 처리
 */
public class FinishDialogListener4 implements HDialog.OnHDialogClickListener {
    public final PaymentConfirmFragment owner;

    public FinishDialogListener4(PaymentConfirmFragment owner) {
        this.owner = owner;
    }

    /**
     * 다이얼로그 클릭 이벤트 처리
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so each button leads to the same exit.
        dialog.dismiss();
        owner.getActivity().finish();
    }
}
