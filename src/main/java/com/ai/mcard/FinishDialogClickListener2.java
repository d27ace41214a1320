package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class FinishDialogClickListener2 implements HDialog.OnHDialogClickListener {
    public final ExitFragment fragment;

    public FinishDialogClickListener2(ExitFragment exitFragment) {
        this.fragment = exitFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.fragment.getActivity().finish();
    }
}
