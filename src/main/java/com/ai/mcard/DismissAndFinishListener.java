/*
 * Dialog click handler that, whichever button is pressed, dismisses the dialog and then finishes
 * the activity hosting the keypad-input fragment.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissAndFinishListener implements HDialog.OnHDialogClickListener {
    public final TransKeyInputFragment fragment;

    public DismissAndFinishListener(TransKeyInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.getActivity().finish();
    }
}
