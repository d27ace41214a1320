/*
 * On any button, closes the dialog and returns home with menu code 403 opened, starting from the
 * SMS certification fragment's activity.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.menu.MenuActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

public class MenuDialogClickListener2 implements HDialog.OnHDialogClickListener {
    public final CertSmsFragment fragment;

    public MenuDialogClickListener2(CertSmsFragment countdownFragment) {
        this.fragment = countdownFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        MenuActivity.launchHomeWithMenu(this.fragment.getActivity(), 403);
    }
}
