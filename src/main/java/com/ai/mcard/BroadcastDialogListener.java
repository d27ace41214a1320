/*
 * Dialog button handler that, for any button, closes the dialog and then sends a broadcast from
 * the owning fragment's activity.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * Listener that dismisses the dialog and sends a broadcast intent.
 */
public class BroadcastDialogListener implements HDialog.OnHDialogClickListener {
    public final QrCardFragment owner;

    public BroadcastDialogListener(QrCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The broadcast action string comes from SimpleItem.decode, and the intent carries no
        // extras.
        Intent intent = new Intent(SimpleItem.decode(""));
        owner.getActivity().sendBroadcast(intent);
    }
}
