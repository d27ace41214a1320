/*
 * Empties an EditText when a touch on it is released, and leaves other views alone.
 */
package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearTextOnTouchListener implements View.OnTouchListener {
	public final JoinCertCardFragment owner;

	public ClearTextOnTouchListener(JoinCertCardFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v instanceof EditText) {
				EditText edt = (EditText) v;
				edt.setText("");
			}
		}
		// Returning false leaves the event unconsumed, so the view still gets its normal touch
		// handling, such as focus.
		return false;
	}
}
