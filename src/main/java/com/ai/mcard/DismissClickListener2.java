/*
 * Dialog click handler that closes the dialog and then finishes the activity hosting the given
 * TranskeyInputFragment, whichever button was pressed.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DismissClickListener2 implements HDialog.OnHDialogClickListener {

    public final TranskeyInputFragment hostFragment;

    public DismissClickListener2(TranskeyInputFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing before finishing closes the dialog window while its activity still exists.
        dialog.dismiss();
        hostFragment.getActivity().finish();
    }
}
