/*
 * Dialog button listener that only dismisses the dialog, whatever button index it receives.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DialogDismissListener2 implements HDialog.OnHDialogClickListener {
    public final SettingFragment fragment;

    public DialogDismissListener2(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int param) {
        dialog.dismiss();
    }
}
