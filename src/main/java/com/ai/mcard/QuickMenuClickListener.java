/*
 * Click handler that switches its QuickMenuLayout into quick mode and never turns it back off.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.quickmenu.QuickMenuLayout;

public class QuickMenuClickListener implements View.OnClickListener {
	public final QuickMenuLayout layout;

	public QuickMenuClickListener(QuickMenuLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		this.layout.setQuickMode(true);
	}
}
