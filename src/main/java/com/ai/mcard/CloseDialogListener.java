/*
 * Dialog click handler that ignores which button was pressed: it dismisses the dialog, then
 * finishes the activity hosting the fragment of the given PaymentTimeoutRunnable.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class CloseDialogListener implements HDialog.OnHDialogClickListener {
    public final PaymentTimeoutRunnable obj;

    public CloseDialogListener(PaymentTimeoutRunnable obj){
        this.obj = obj;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which){
        dialog.dismiss();
        obj.fragment.getActivity().finish();
    }
}
