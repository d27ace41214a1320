/*
 * On button 1, finishes the activity that hosts the SmsAuthFragment; every button then dismisses
 * the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class FinishActivityListener implements HDialog.OnHDialogClickListener {
    public final SmsAuthFragment fragment;

    public FinishActivityListener(SmsAuthFragment smsAuthFragment) {
        this.fragment = smsAuthFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 1) {
            this.fragment.getActivity().finish();
        }
        dialogInterface.dismiss();
    }
}
