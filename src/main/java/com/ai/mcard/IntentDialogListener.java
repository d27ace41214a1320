/*
 * Dialog button handler tied to an HpointFragment. Button type 1 starts an activity from an Intent
 * action string chosen by platform level, and any other button type dismisses the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.encode.BarcodeEncoder;

/**
 * Class IntentDialogListener
 * Implements listener
 * Solution: starts an activity on button type 1, otherwise dismisses the dialog
 */
public class IntentDialogListener implements HDialog.OnHDialogClickListener {

    public final HpointFragment host;

    public IntentDialogListener(HpointFragment dialogHost) {
        this.host = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int butto_type) {
        if (butto_type == 1) {
            // Above SDK 16 the action string comes from BarcodeEncoder's decoder, otherwise from
            // ActionStrings; both paths return without dismissing the dialog.
            if (Build.VERSION.SDK_INT > 16) {
                this.host.startActivity(new Intent(BarcodeEncoder.decodeString("")));
                return;
            } else {
                this.host.startActivity(new Intent(ActionStrings.decode("")));
                return;
            }
        }
        dialog.dismiss();
    }
}
