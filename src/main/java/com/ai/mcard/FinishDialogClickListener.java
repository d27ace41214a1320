package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/** Finishes the host activity when any dialog button is clicked. */
public class FinishDialogClickListener implements HDialog.OnHDialogClickListener {

    public final QrCardFragment exitFragment;

    public FinishDialogClickListener(QrCardFragment fragment) {
        this.exitFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        exitFragment.getActivity().finish();
    }
}
