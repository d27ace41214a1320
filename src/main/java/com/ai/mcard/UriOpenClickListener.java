/*
 * Dialog button handler that dismisses the dialog and then starts an activity for a fixed URI,
 * using the fragment held by its owner.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talnolix.mcard.ui.dialog.HDialog;

public class UriOpenClickListener implements HDialog.OnHDialogClickListener {
    public final HpointSubmitListener owner;

    public UriOpenClickListener(HpointSubmitListener owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String url = BaseItem.decodeString("");
        Intent intent = new Intent(TextDecoder.xorDecode(""), Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app handles the intent;
        // the dialog is already dismissed by then.
        owner.fragment.startActivity(intent);
    }
}
