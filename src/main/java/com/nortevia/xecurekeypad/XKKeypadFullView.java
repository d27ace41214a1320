/*
 * Activity that shows the keypad full screen for an XKEditText passed through the launching Intent
 * as XKParcelableParams. onCreate copies the caller activity's window flags and adds FLAG_SECURE,
 * then applies orientation, hint, subtitle, background and top-layout navigation options taken
 * from the edit text. It wires the XKKeypad in its layout to a disabled dummy EditText and calls
 * showXKKeypad. Leaving through finish ends the top layout's session timer when an E2E URL is set
 * and returns focus to the edit text; the back key first clears the text and the wrapper's index.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XKKeypad의 Full View 를 구현해놓은 Activity
 */
public class XKKeypadFullView extends Activity {
	
	private Activity mCallerActivity = null;
	/**
	 * -1 means no color; any other value is applied to both the background layout and the keypad.
	 */
	private int mBackgroundColor = -1;
	private Drawable mBlankLogoImage = null;
	private EditText mDummyText = null;
	private XKEditText mXKEditText = null;
	private XKKeypadTopLayout mKeypadTopViewLayout = null;
	private XKCoreWrapper mXKCoreWrapper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Get Intent Data
		Intent parcelIntent = getIntent();
		// The extra must be present; it supplies the caller activity, edit text, wrapper, logo and
		// color.
		XKParcelableParams xkParcelableParams = (XKParcelableParams) parcelIntent.getParcelableExtra(XKConstants.XKKeypadParcelableParams);
		mCallerActivity = xkParcelableParams.getActivity();
		
		// Copy the caller's window flags and forbid screen capture
		WindowManager.LayoutParams callerWindowManagerLayoutParams = mCallerActivity.getWindow().getAttributes();
		
		// A fresh LayoutParams carries over only the caller's flags; FLAG_SECURE blocks
		// screenshots and display on non-secure screens.
		WindowManager.LayoutParams windowManagerLayoutParams = new WindowManager.LayoutParams();
		windowManagerLayoutParams.flags = callerWindowManagerLayoutParams.flags;
		windowManagerLayoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
		
		getWindow().setAttributes(windowManagerLayoutParams);
		// Layouts and views are resolved by name with getIdentifier, so these resources must exist
		// in the app package.
		setContentView(getResources().getIdentifier("xk_keypad_fullview_activity", "layout", this.getPackageName()));
		
		// Get Intent Data & Layout options
		mXKEditText = xkParcelableParams.getXKEditText();
		mXKCoreWrapper = xkParcelableParams.getXKCoreWrapper();
		mBlankLogoImage = xkParcelableParams.getBlankLogoImage();
		
		mBackgroundColor = xkParcelableParams.getBackgroundColor();
		
		// 0 requests portrait and 1 landscape; other values leave orientation unchanged.
		if (mXKEditText.getXKFullViewOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mXKEditText.getXKFullViewOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Set Dummy Password EditText
		mDummyText = (EditText) findViewById(getResources().getIdentifier("xk_keypad_fullview_edittext", "id", this.getPackageName()));
		// The dummy only shows masked text; disabled and unfocusable, it cannot bring up the
		// system keyboard itself.
		mDummyText.setEnabled(false);
		mDummyText.setFocusable(false);
		mDummyText.setFocusableInTouchMode(false);
		if (mXKEditText.getXKLanguageType() == 1) {
			mDummyText.setHint("비밀번호 입력");
		} else {
			mDummyText.setHint("Enter Password");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Hide the system soft keyboard
		InputMethodManager inputMethodManager = (InputMethodManager) super.getSystemService("input_method");
		inputMethodManager.hideSoftInputFromWindow(mDummyText.getWindowToken(), 0);
		
		// Keypad FullView subtitle
		String subTitle = mXKEditText.getSubTitle();
		// A null or empty subtitle keeps the layout's default text.
		if (subTitle != null && subTitle.length() > 0) {
			TextView subTitleTextView = (TextView)findViewById(getResources().getIdentifier("xk_keypad_fullview_subtitle", "id", this.getPackageName()));
			subTitleTextView.setText(subTitle);
		}
		
		// Add backgroud Drawable
		int backgroundResID = mXKEditText.getBackgroundID();
		LinearLayout background = (LinearLayout)findViewById(getResources().getIdentifier("xk_keypad_fullview_layout", "id", this.getPackageName()));
		
		// Resource id 0 means no background image; alpha values below 0 keep the drawable's own
		// alpha.
		if (backgroundResID != 0) {
			Drawable backgroundImage = getResources().getDrawable(backgroundResID);
			if (mXKEditText.getBackgroundAlpha() > -1) {
				backgroundImage.setAlpha(mXKEditText.getBackgroundAlpha());
			}
			background.setBackground(backgroundImage);
		}
		
		// setBackgroundColor replaces any background drawable, so a color wins when both are set.
		if (mBackgroundColor != -1) {
			background.setBackgroundColor(mBackgroundColor);
		}
		
		// XKKeypadTopLayout init, binding each button
		mKeypadTopViewLayout = (XKKeypadTopLayout) findViewById(getResources().getIdentifier("xk_keypad_top_layout", "id", this.getPackageName()));
		// The top layout is optional; without it there are no previous/next buttons and no session
		// timer to end.
		if (mKeypadTopViewLayout != null) {
			// default init
			mKeypadTopViewLayout.initKeypadTopLayout(mXKEditText.getXKLanguageType());
			
			// Next, Previous button EventListener setting area
			View nextEventEditText = mXKEditText.getViewIncludeEditText();
			int prevFocusID = mXKEditText.getNextFocusUpId();
			int nextFocusID = mXKEditText.getNextFocusDownId();
			
			// -1 means no neighbour and disables the button; when the edit text has an enclosing
			// view, it is passed along with the focus id.
			if (prevFocusID != -1) {
				if (nextEventEditText != null) {
					mKeypadTopViewLayout.setPreviousButtonEvent(this, mCallerActivity, nextEventEditText, prevFocusID);
				} else {
					mKeypadTopViewLayout.setPreviousButtonEvent(this, mCallerActivity, prevFocusID);
				}
			} else {
				mKeypadTopViewLayout.setPreviousButtonDisable();
			}
			
			if (nextFocusID != -1) {
				if (nextEventEditText != null) {
					mKeypadTopViewLayout.setNextButtonEvent(this, mCallerActivity, nextEventEditText, nextFocusID);
				} else {
					mKeypadTopViewLayout.setNextButtonEvent(this, mCallerActivity, nextFocusID);
				}
			} else {
				mKeypadTopViewLayout.setNextButtonDisable();
			}
			
			// Place the top layout above the keypad, set the custom interface
			mKeypadTopViewLayout.setAboveKeypad(getResources().getIdentifier("xk_keypad", "id", this.getPackageName()));
			mKeypadTopViewLayout.setXKKeypadCustomInterface(mXKEditText.getXKKeypadCustomInterface());
		}
		
		mXKEditText.setXKKeypadViewActivity(this);
		
		XKKeypad xecureKeypad = (XKKeypad) findViewById(getResources().getIdentifier("xk_keypad", "id", this.getPackageName()));
		xecureKeypad.setXKEditText(mXKEditText, mDummyText);
		xecureKeypad.setXKCoreWrapper(mXKCoreWrapper);
		xecureKeypad.setXKBlankLogoImage(mBlankLogoImage);
		// The keypad gets the same color so it blends with the background.
		if (mBackgroundColor != -1) {
			xecureKeypad.setBackgroundColor(mBackgroundColor);
		}
		// Must come after all setters, since the task's onPreExecute reads the edit text, wrapper
		// and logo.
		xecureKeypad.showXKKeypad();
	}
	
	/**
	 * The XKKeypad inflated here finishes this activity on index failure or cancel, so those paths
	 * also pass through this method.
	 */
	@Override
	public void finish() {
		// The session timer is ended only when an E2E URL is set and the top layout is present.
		if (mXKEditText.getE2EURL() != null && mKeypadTopViewLayout != null) {
			mKeypadTopViewLayout.endSessionTimer();
		}
		
		mXKEditText.setFocus();
		
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Clears the masked text and the wrapper's stored index so no partial input survives
		// leaving with the back key.
		mXKEditText.setText("");
		mXKCoreWrapper.clearIndex();
		this.finish();
	}
}
