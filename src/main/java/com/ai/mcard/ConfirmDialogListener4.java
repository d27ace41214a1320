/*
 * Confirm-button handler for a dialog shown by a JoinCertCardFragment: it closes the dialog, then
 * opens that fragment's keypad with the arguments 2 and 4.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * Dialog 확인 버튼 동작
 */
public class ConfirmDialogListener4 implements HDialog.OnHDialogClickListener {

    public final JoinCertCardFragment owner;

    public ConfirmDialogListener4(JoinCertCardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        owner.showKeypadFor(2, 4);
    }
}
