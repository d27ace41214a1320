/*
 * Dialog click handler that, for button 1, starts an activity from an action string chosen by
 * platform version, with one for API levels above 16 and another for 16 and below; any button then
 * dismisses the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.talnolix.mcard.ui.dialog.HDialog;

public class SettingsDialogListener implements HDialog.OnHDialogClickListener {
    public final OnTouchFragment obj;

    public SettingsDialogListener(OnTouchFragment obj){
        this.obj = obj;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which){
        if (which == 1) {
            if (Build.VERSION.SDK_INT > 16) {
                obj.startActivity(new Intent(ImageSaver.decodeString("")));
            } else {
                obj.startActivity(new Intent(ReflectionUtils.xorDecode("")));
            }
        }
        dialog.dismiss();
    }
}
