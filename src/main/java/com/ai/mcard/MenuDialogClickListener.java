/*
 * For button index 1 it opens the home screen with the menu using code 403. Every other index only
 * closes the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.menu.MenuActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

/** Opens the menu screen when button 1 is clicked, then dismisses the dialog. */
public class MenuDialogClickListener implements HDialog.OnHDialogClickListener {

    public final CertSmsFragment fragment;

    public MenuDialogClickListener(CertSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            MenuActivity.launchHomeWithMenu(fragment.getActivity(), 403);
        }
        // The dialog is dismissed for every button, after any launch.
        dialog.dismiss();
    }
}
