package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * Dialog click listener for the point screen that just closes the dialog, whichever button was
 * pressed.
 */
public class DismissDialogListener3 implements HDialog.OnHDialogClickListener {
    public final HpointFragment f;

    public DismissDialogListener3(HpointFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
