/*
 * Dialog button handler that dismisses the dialog and then finishes the activity of the fragment
 * reached through the timeout runnable.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class FinishOnClickListener implements HDialog.OnHDialogClickListener {

    public final PaymentTimeoutRunnable host;

    public FinishOnClickListener(PaymentTimeoutRunnable host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.fragment.getActivity().finish();
    }
}
