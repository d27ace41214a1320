/*
 * Dismisses the dialog and then finishes the activity that hosts the MyCardCheckFragment,
 * whichever button was pressed, since the button index is ignored.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class FinishDialogListener3 implements HDialog.OnHDialogClickListener {
    public final MyCardCheckFragment owner;

    public FinishDialogListener3(MyCardCheckFragment imageHolder2) {
        this.owner = imageHolder2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.owner.getActivity().finish();
    }
}
