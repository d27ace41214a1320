/*
 * Intercepts the back key for a quick-menu layout: when the layout is not in quick mode, back
 * switches it into quick mode and the event is consumed; otherwise it passes through.
 */
package com.ai.mcard;

import android.view.KeyEvent;
import android.view.View;

import com.talnolix.mcard.quickmenu.QuickMenuLayout;

public class QuickMenuKeyListener implements View.OnKeyListener {
	
	public final QuickMenuLayout layout;
	
	public QuickMenuKeyListener(QuickMenuLayout quickMenuLayout) {
		layout = quickMenuLayout;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (layout.quickMode == false)) {
			layout.setQuickMode(true);
			return true;
		}
		return false;
	}
}
