/*
 * Dialog click handler that, whatever button was pressed, dismisses the dialog and then finishes
 * the activity hosting the given CardRegFragment.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class FinishDialogListener implements HDialog.OnHDialogClickListener {
    public final CardRegFragment obj;

    public FinishDialogListener(CardRegFragment obj){
        this.obj = obj;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which){
        dialog.dismiss();
        obj.getActivity().finish();
    }
}
