package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * The password field of the secure keypad: it only shows mask characters (the core keeps the key
 * indexes) and holds the keypad's options, here at their defaults: number keypad (type 0) shown
 * below the field (view type 0) with its top bar, Korean labels (language 1), no length limit,
 * '*' mask, done and cancel buttons, no E2E session.
 */
public class XKEditText extends EditText {
	/**
	 * Set by setXKKeypadViewActivity; null until then.
	 */
	private Activity mKeypadViewActivity = null;

	public XKEditText(Context context) {
		super(context);
	}

	public XKEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 0 number keypad, 1 qwerty
	public int getKeypadType() {
		return 0;
	}

	// 0 below the field, 1 full screen
	public int getKeypadViewType() {
		return 0;
	}

	public boolean getTopViewOnOff() {
		return true;
	}

	// id of the caller's layout moved up to keep the field visible; 0 for none
	public int getLayoutIdentifier() {
		return 0;
	}

	// 1 Korean, otherwise English
	public int getXKLanguageType() {
		return 1;
	}

	// 0 portrait, 1 landscape, other: free
	public int getXKFullViewOrientation() {
		// -1 is neither 0 nor 1, so the full-screen orientation stays free.
		return -1;
	}

	public String getSubTitle() {
		return null;
	}

	public int getBackgroundID() {
		return 0;
	}

	// -1 keeps the image's alpha
	public int getBackgroundAlpha() {
		return -1;
	}

	// the view holding the neighbouring fields; null for the activity
	public View getViewIncludeEditText() {
		return null;
	}

	// URL of the E2E session; null for none
	public String getE2EURL() {
		return null;
	}

	public String getMaskString() {
		return "*";
	}

	public int getKeypadMaxLength() {
		// Integer.MAX_VALUE stands for no length limit.
		return Integer.MAX_VALUE;
	}

	public boolean getUseInputButton() {
		return true;
	}

	public XKKeypadCustomInterface getXKKeypadCustomInterface() {
		// Null: nothing is called when an E2E session time runs out.
		return null;
	}

	public void setXKKeypadViewActivity(Activity activity) {
		mKeypadViewActivity = activity;
	}

	public void setFocus() {
		// Only requests focus; it is not granted when the view cannot take focus.
		requestFocus();
	}
}
