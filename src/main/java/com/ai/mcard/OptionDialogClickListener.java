/*
 * Handles a two-way dialog for the keypad input fragment. Index 0 opens the app's settings screen;
 * any other index closes the dialog and resets the input.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class OptionDialogClickListener implements HDialog.OnHDialogClickListener {
    public final TranskeyInputFragment fragment;

    public OptionDialogClickListener(TranskeyInputFragment parentFragment) {
        this.fragment = parentFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        Context context;
        if (index == 0) {
            context = this.fragment.getActivity();
            SettingFragment.openAppSettings(context);
            // Returns without dismissing or resetting, so the dialog stays open and the input is
            // kept.
            return;
        }
        dialogInterface.dismiss();
        this.fragment.resetInput();
    }
}
