package com.ai.mcard;

import android.app.Activity;
import android.view.View;

import com.talnolix.mcard.fingerprint.AlertDlg;

/**
 * Simple listener that sets the result to OK and finishes the fingerprint dialog.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final AlertDlg dialog;

    public ConfirmClickListener(AlertDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.setResult(Activity.RESULT_OK);
        dialog.finish();
    }
}
