/*
 * When the SMS code timer expires, clears and refocuses the code field, hides the timer and shows
 * a timeout notice.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.dialog.HDialog;

public class SmsAuthTimeoutTask implements Runnable {
    public final CertSmsFragment owner;

    public SmsAuthTimeoutTask(CertSmsFragment context) {
        owner = context;
    }

    @Override
    public void run() {
        owner.certCodeEdit.setText("");
        owner.certCodeEdit.requestFocus();
        // INVISIBLE keeps the timer's layout space, so the surrounding views do not shift.
        owner.timerText.setVisibility(View.INVISIBLE);

        HDialog.showNotice(owner.getActivity(), R.string.dialog_desc_sms_auth_timeout, null);
    }
}
