/*
 * Dialog button handler that only dismisses the dialog; the HpointFragment passed in is kept in a
 * field but is not used by the click.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 다이얼로그 dismiss 이벤트 처리 Listener
 */
public class DialogDismissListener implements HDialog.OnHDialogClickListener {
    public final HpointFragment owner;

    public DialogDismissListener(HpointFragment holder) {
        owner = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
