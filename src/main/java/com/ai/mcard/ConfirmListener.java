/*
 * Dialog click handler that runs the settings fragment's permission-checked call-center action
 * only for button index 1, then dismisses the dialog on every click.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ConfirmListener implements HDialog.OnHDialogClickListener {
    public final SettingFragment target;

    public ConfirmListener(SettingFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            target.callCenterWithPermission();
        }
        dialog.dismiss();
    }
}
