/*
 * Handles a click on a dialog raised by PaymentConfirmFragment. It closes the dialog, sends a log
 * whose text includes the customer number, asks the fragment to request payment, reports a
 * cancelled result and then restarts the session.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.ui.dialog.HDialog;

public class ExitDialogClickListener2 implements HDialog.OnHDialogClickListener {
    public final PaymentConfirmFragment owner;

    public ExitDialogClickListener2(PaymentConfirmFragment paymentConfirmFragment) {
        super();
        owner = paymentConfirmFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The customer number is read from Preference through the owner's activity, so the
        // fragment must still be attached here.
        owner.requestLog(WebAppInterface.decodeString(""), DateUtil.decodeXor("") + Preference.getCustNo(owner.getActivity()) + WebAppInterface.decodeString(""));
        owner.requestPayment();
        Intent result = new Intent();
        // The result intent carries no extras; the caller receives only the RESULT_CANCELED code.
        owner.getActivity().setResult(Activity.RESULT_CANCELED, result);

        // This runs last, after the result has been set on the same activity.
        SessionManager.restart(owner.getActivity());
    }
}
