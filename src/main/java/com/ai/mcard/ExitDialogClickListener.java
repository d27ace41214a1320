/*
 * The button index is ignored, so every button takes the same path. getActivity() is read when the
 * click happens, so the fragment must still be attached.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/** Dismisses the dialog and finishes the hosting activity with RESULT_OK. */
public class ExitDialogClickListener implements HDialog.OnHDialogClickListener {

    public final TranskeyInputFragment dialogFragment;

    public ExitDialogClickListener(TranskeyInputFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The result is set before finish() so the caller sees RESULT_OK.
        dialogFragment.getActivity().setResult(Activity.RESULT_OK);
        dialogFragment.getActivity().finish();
    }
}
