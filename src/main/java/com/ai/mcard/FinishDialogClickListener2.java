/*
 * On any button, closes the dialog and then finishes the activity that hosts the given fragment,
 * ending that whole screen.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.talnolix.mcard.ui.dialog.HDialog;

public class FinishDialogClickListener2 implements HDialog.OnHDialogClickListener {
    public final Fragment fragment;

    public FinishDialogClickListener2(Fragment exitFragment) {
        this.fragment = exitFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.fragment.getActivity().finish();
    }
}
