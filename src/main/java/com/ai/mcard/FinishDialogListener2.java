/*
 * Dialog button handler that, for any button, dismisses the dialog and then finishes the activity
 * hosting the owning fragment.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * Listener that dismisses the dialog and finishes the parent activity.
 */
public class FinishDialogListener2 implements HDialog.OnHDialogClickListener {
    public final JoinCertCardFragment owner;

    public FinishDialogListener2(JoinCertCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.getActivity().finish();
    }
}
