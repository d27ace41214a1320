/*
 * Dialog click handler whose only action, for any button index, is to dismiss the dialog it was
 * clicked in.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissListener implements HDialog.OnHDialogClickListener {

    public final AuthFragment owner;
    public DismissListener(final AuthFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
