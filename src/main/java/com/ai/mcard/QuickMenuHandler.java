/*
 * Shows or hides the quick menu overlay: message 0 adds the menu layout to the window, any other
 * value removes it, and messages are ignored unless the service's running flag is set.
 */
package com.ai.mcard;

import android.os.Handler;
import android.os.Message;

import com.talnolix.mcard.quickmenu.QuickMenuService;

public class QuickMenuHandler extends Handler {
	public final QuickMenuService quickMenuService;

	public QuickMenuHandler(QuickMenuService quickMenuService) {
		// The no-argument constructor binds to the looper of the creating thread, so messages are
		// handled there.
		super();
		this.quickMenuService = quickMenuService;
	}

	@Override
	public void handleMessage(Message msg) {
		if (quickMenuService.running) {
			switch (msg.what) {
			case 0:
				quickMenuService.menuLayout.addToWindow();
				break;

			default:
				quickMenuService.menuLayout.removeFromWindow();
			}
		}
	}
}
