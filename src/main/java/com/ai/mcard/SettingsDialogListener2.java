package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.talnolix.mcard.ui.dialog.HDialog;
import com.nortevia.xecure.util.XActivityIDs;

/**
 * Dialog listener for offline payment that opens a system settings screen when button value 1 is
 * chosen, and closes the dialog in every case.
 */
public class SettingsDialogListener2 implements HDialog.OnHDialogClickListener {
    public final OfflinePaymentFragment f;

    public SettingsDialogListener2(OfflinePaymentFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int value) {
        if (value == 1) {
            // Devices above API 16 use one intent action and older ones use another, and both are
            // started from the fragment.
            if (Build.VERSION.SDK_INT > 16) {
                Intent settingsIntent = new Intent(DimensionUtils.unscramble(""));
                this.f.startActivity(settingsIntent);
            } else {
                Intent settingsIntent2 = new Intent(XActivityIDs.decodeString(""));
                this.f.startActivity(settingsIntent2);
            }
        }
        // Reached after any button, so the dialog closes whether or not settings were opened.
        dialog.dismiss();
    }
}
