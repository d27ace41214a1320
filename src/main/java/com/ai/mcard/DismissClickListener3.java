/*
 * Click listener that only dismisses the dialog it was invoked from. It keeps a reference to the
 * HpointFragment that created it.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissClickListener3 implements HDialog.OnHDialogClickListener {
    public final HpointFragment owner;

    public DismissClickListener3(HpointFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
