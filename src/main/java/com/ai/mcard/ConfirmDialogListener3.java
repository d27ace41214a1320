/*
 * Handles the buttons of a confirmation dialog raised from JoinFragment for one list position.
 * Button 1 cancels through the fragment, passes the stored position to its listener when one is
 * set, and then calls onCancelled. Any button closes the dialog afterwards.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ConfirmDialogListener3 implements HDialog.OnHDialogClickListener {
    public final JoinFragment owner;
    public final int position;

    public ConfirmDialogListener3(JoinFragment joinFragment, int i) {
        this.owner = joinFragment;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 1) {
            this.owner.cancel2();
            if (this.owner.listener != null) {
                this.owner.listener.setPosition(this.position);
            }
            this.owner.onCancelled();
        }
        dialogInterface.dismiss();
    }
}
