/*
 * Confirm button for PasswordSetupFragment. If the sixth password field (index 5) is empty, it
 * shows an auth dialog asking for the password; otherwise it advances through
 * notifyCode(currentStep + 1).
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.dialog.HDialog;

public class PasswordConfirmClickListener implements View.OnClickListener {
	public final PasswordSetupFragment screen;

    public PasswordConfirmClickListener(PasswordSetupFragment screen) {
		this.screen = screen;
	}

    @Override
    public void onClick(View view) {
        if (screen.passwordFields[5].getText().toString().isEmpty()) {
            String title = screen.getResources().getString(R.string.dialog_title_auth);
            // Builds the password label text followed by the input prompt text.
            String message = new StringBuilder().insert(0, screen.getResources().getString(R.string.label_password))
                    .append(screen.getResources().getString(R.string.dialog_input_rl)).toString();
            HDialog.show(screen.getActivity(), title, message, null);
        }
        else {
            PasswordSetupFragment host = screen;
            host.notifyCode(host.currentStep + 1);
        }
    }
}
