/*
 * Dialog button handler for a JoinHelper that only dismisses the dialog it was pressed on.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissClickListener implements HDialog.OnHDialogClickListener {
    public final JoinHelper owner;

    public DismissClickListener(JoinHelper owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
