/*
 * Click handler that erases whatever has been drawn on the owning PasswordSetupFragment's sign
 * view.
 */
package com.ai.mcard;

import android.view.View;

public class ClearDrawClickListener implements View.OnClickListener {
	public final PasswordSetupFragment setupFragment;

	public ClearDrawClickListener(PasswordSetupFragment owner) {
		setupFragment = owner;
	}

	@Override
	public void onClick(View view) {
		setupFragment.signView.eraseDraw();
	}
}
