/*
 * Handles the card-management dialog. The button with index 1 opens the secure-keypad activity
 * hosting SettingsFragment2 for a result, and every button dismisses the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

public class KeypadDialogClickListener implements HDialog.OnHDialogClickListener {
    public final CardManagementFragment fragment;

    public KeypadDialogClickListener(CardManagementFragment cardManagementFragment) {
        this.fragment = cardManagementFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 1) {
            CardManagementFragment owner = this.fragment;
            // The result returns to the card-management fragment under request code 1002, which
            // its result handling has to match.
            TranskeyFragmentActivity.startForResult(owner, owner.getActivity(), 1002, SettingsFragment2.class, BaseActivity.getMenuParams(true), null);
        }
        dialogInterface.dismiss();
    }
}
