/*
 * Dialog button handler for the password join screen: it dismisses the dialog first and then sends
 * the user home through SessionManager, using the fragment's activity.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class NoticeDialogListener implements HDialog.OnHDialogClickListener {

    public final JoinPasswordFragment fragment;

    public NoticeDialogListener(JoinPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SessionManager.goHome(this.fragment.getActivity());
    }
}
