package com.nortevia.xecure.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A menu panel that slides in and out (shown and hidden) over a list. */
public class XSlideMenuPanel extends LinearLayout {
	public XSlideMenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setVisibility(View.GONE);
	}

	public boolean isHide() {
		// INVISIBLE counts as hidden too, so toggle shows such a panel.
		return getVisibility() != View.VISIBLE;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		setVisibility(isHide() ? View.VISIBLE : View.GONE);
	}

	public void untoggle() {
		// Always hides, whatever the current state.
		hide();
	}
}
