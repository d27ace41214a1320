package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class OptionDialogClickListener implements HDialog.OnHDialogClickListener {
    public final ParentFragment fragment;

    public OptionDialogClickListener(ParentFragment parentFragment) {
        this.fragment = parentFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        Context context;
        if (index == 0) {
            context = this.fragment.getActivity();
            AppConfig.open(context);
            return;
        }
        dialogInterface.dismiss();
        this.fragment.resetInput();
    }
}
