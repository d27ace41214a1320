/*
 * Dialog click handler that dismisses the dialog and then asks the owning JoinCertCardFragment to
 * show its keypad with the arguments 0 and 4.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class CancelListener implements HDialog.OnHDialogClickListener {
    public final JoinCertCardFragment owner;
    public CancelListener(final JoinCertCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showKeypadFor(0, 4);
    }
}
