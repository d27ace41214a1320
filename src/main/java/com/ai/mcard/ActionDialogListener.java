/*
 * Passes a dialog button choice to the held JoinHelper: choice 1 shows its dialog and requests SMS
 * authentication, and choice 2 runs its push check and send.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ActionDialogListener implements HDialog.OnHDialogClickListener {
    public final JoinHelper obj;

    public ActionDialogListener(JoinHelper obj)
    {
        this.obj = obj;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 0:
                break;
            case 1:
                obj.dialog.show();
                obj.requestSmsAuth(false);
                break;
            case 2:
                obj.checkPushAndSend();
        }
        // Dismissal runs after the switch for every value of which, including 0 and any unmatched
        // value.
        dialog.dismiss();
    }
}
