/*
 * Dialog button handler that closes the dialog, finishes the registration fragment's activity and
 * then ends the whole process.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ExitClickListener implements HDialog.OnHDialogClickListener {
    public final CardRegFragment owner;

    public ExitClickListener(CardRegFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.getActivity().finish();
        // System.exit stops the process at once, so nothing after finish() gets to run.
        System.exit(0);
    }
}
