/*
 * Hosts a secure keypad inside a RelativeLayout and builds it asynchronously for an XKEditText.
 * Callers first inject the edit text (optionally with a dummy EditText), the core wrapper and the
 * blank logo image, plus the caller activity for the embedded view type, and then call
 * showXKKeypad. The background task reads the keypad type from the edit text and creates a number
 * or QWERTY keypad on the UI thread. It then computes the key index off the UI thread; on success
 * it sets button images, adds the keypad's row layouts to this view and shows the top layout. On
 * index failure or cancellation the hosting activity finishes with result code 200000.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Represents the XecureKeypad Layout
 */
public class XKKeypad extends RelativeLayout {
	
	/**
	 * Keypad type read from the edit text; every dispatch switch uses 0 for XKNumberKeypad and 1
	 * for XKQwertyKeypad, and other values do nothing.
	 */
	private int mXKType = 0;
	/**
	 * View type 0 turns on shifting of the caller's layout, and only then is mLayoutIdentifier
	 * read.
	 */
	private int mXKViewType = 0;
	/**
	 * Id of the view in mCallerActivity that is moved up when the keypad would cover the edit
	 * text.
	 */
	private int mLayoutIdentifier = 0;
	/**
	 * Chooses VISIBLE or GONE for the top layout in setXKKeypad.
	 */
	private boolean mXKTopOnOff = true;
	
	/**
	 * Only the keypad matching mXKType is created by initKeypad; the other stays null.
	 */
	private XKQwertyKeypad mXKQwertyKeypad = null;
	private XKNumberKeypad mXKNumberKeypad = null;
	
	private XKKeypadTopLayout mXKKeypadTopLayout = null;
	private XKEditText mXKEditText = null;
	private XKCoreWrapper mXKCoreWrapper = null;
	private EditText mDummyEditText = null;
	private Drawable mXKBlankLogoImage = null;
	
	/**
	 * Activity whose layout is shifted, distinct from mActivity, the context this view lives in,
	 * which is the one finished on failure.
	 */
	private Activity mCallerActivity = null;
	private Context mContext = null;
	private Activity mActivity = null;
	
	/**
	 * Constructor
	 */
	public XKKeypad(Context context) {
		super(context);
		mContext = context;
		// The context must be an Activity, or the cast throws ClassCastException.
		mActivity = (Activity) context;
	}
	
	/**
	 * Constructor
	 */
	public XKKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mActivity = (Activity) context;
	}
	
	/**
	 * Reads its configuration from mXKEditText, so setXKEditText must come first, and hands the
	 * wrapper, edit texts and logo to the new keypad before its own initKeypad runs.
	 */
	private void initKeypad() {
		mXKType = mXKEditText.getKeypadType();
		mXKViewType = mXKEditText.getKeypadViewType();
		mXKTopOnOff = mXKEditText.getTopViewOnOff();
		if (mXKViewType == 0) {
			mLayoutIdentifier = mXKEditText.getLayoutIdentifier();
		}
		
		switch (mXKType) {
		case 0:
			mXKNumberKeypad = new XKNumberKeypad(mContext);
			mXKNumberKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKNumberKeypad.setXKEditText(mXKEditText, mDummyEditText);
			mXKNumberKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKNumberKeypad.initKeypad();
			break;
		case 1:
			mXKQwertyKeypad = new XKQwertyKeypad(mContext);
			mXKQwertyKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKQwertyKeypad.setXKEditText(mXKEditText, mDummyEditText);
			mXKQwertyKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKQwertyKeypad.initKeypad();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called from doInBackground off the UI thread; 0 means success and any other value makes
	 * onPostExecute finish the activity.
	 */
	private int makeXKKeypadIndex() {
		int ret = 0;
		
		switch (mXKType) {
		case 0:
			ret = mXKNumberKeypad.makeXKKeypadIndex();
			break;
		case 1:
			ret = mXKQwertyKeypad.makeXKKeypadIndex();
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	private void setXKKeypadButtonImage() {
		switch (mXKType) {
		case 0:
			mXKNumberKeypad.setXKKeypadButtonImage();
			break;
		case 1:
			mXKQwertyKeypad.setXKKeypadButtonImage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds each row layout of the active keypad as a child in list order, then shows and enables
	 * the top layout and this view.
	 */
	private void setXKKeypad() {
		ArrayList<LinearLayout> xkKeypadLayoutList = null;
		
		switch (mXKType) {
		case 0:
			mXKNumberKeypad.setXKKeypad();
			xkKeypadLayoutList = mXKNumberKeypad.getXKKeypadLayoutList();
			break;
		case 1:
			mXKQwertyKeypad.setXKKeypad();
			xkKeypadLayoutList = mXKQwertyKeypad.getXKKeypadLayoutList();
			break;
		default:
			break;
		}
		
		for(int i=0; i<xkKeypadLayoutList.size(); i++) {
			this.addView(xkKeypadLayoutList.get(i));
		}
		
		// The top layout is looked up by resource name in mActivity's content rather than among
		// this view's children.
		mXKKeypadTopLayout = (XKKeypadTopLayout)mActivity.findViewById(getResources().getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName()));
		mXKKeypadTopLayout.resizeKeypadTopLayout();
		
		if (mXKTopOnOff == true) {
			mXKKeypadTopLayout.setVisibility(VISIBLE);
		} else {
			mXKKeypadTopLayout.setVisibility(GONE);
		}
		mXKKeypadTopLayout.setEnabled(true);
		
		this.setVisibility(RelativeLayout.VISIBLE);
		this.setEnabled(true);
	}
	
	/**
	 * Moves the caller layout up by how far the edit text's bottom reaches into the area of keypad
	 * plus top layout, e.g. screen 1920, keypad 800, top 100, edit text ending at 1200 gives
	 * deltaY = -180, a 180 px shift; deltaY of 0 or more leaves it in place.
	 */
	private void resizeBackgroundLayout() {
		int[] editTextLocation = new int[2];
		
		// Get View coordinates in Window
		mXKEditText.getLocationInWindow(editTextLocation);
		
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mXKEditText.getLayoutParams();
		// Without layout params there is no bottom margin to account for, so no shift is done.
		if (lp == null) {
			return;
		}
		
		int editTextMarginBottom = lp.bottomMargin;
		int keypadHeight = 0;
		int topHeight = 0;
		
		switch (mXKType) {
		case 0:
			keypadHeight = mXKNumberKeypad.getXKKeypadHeight();
			break;
		case 1:
			keypadHeight = mXKQwertyKeypad.getXKKeypadHeight();
			break;
		default:
			break;
		}
		
		if (mXKKeypadTopLayout != null) {
			// Reading the params height means the top layout's height is counted even when it is
			// GONE.
			topHeight = mXKKeypadTopLayout.getLayoutParams().height;	// height setting 결과를 그대로 가져옴
		}
		
		int screenHeight = mCallerActivity.getWindow().getDecorView().getRootView().getHeight();
		// Bottom edge in window coordinates: top y plus height, bottom padding, bottom margin and
		// a 4 px gap.
		int editTextEndPositionY = editTextLocation[1] + mXKEditText.getHeight() + mXKEditText.getPaddingBottom() + editTextMarginBottom + 4;
		int deltaY = screenHeight - keypadHeight - topHeight - editTextEndPositionY;
		
		// Shift the caller's layout up so the edit text stays above the keypad
		if (deltaY < 0) {
			// Top and bottom move by the same deltaY, keeping the height; calling layout()
			// directly repositions the view without requesting a new layout pass.
			mCallerActivity.findViewById(mLayoutIdentifier).layout(mCallerActivity.findViewById(mLayoutIdentifier).getLeft(), mCallerActivity.findViewById(mLayoutIdentifier).getTop() + deltaY,
					mCallerActivity.findViewById(mLayoutIdentifier).getRight(), mCallerActivity.findViewById(mLayoutIdentifier).getBottom() + deltaY);
		}
	}
	
	/**
	 * Runs after the progress dialog is dismissed, on both the success and failure paths.
	 */
	private void setFirstButtonFocus() {
		switch (mXKType) {
		case 0:
			mXKNumberKeypad.setFirstButtonFocus();
			break;
		case 1:
			mXKQwertyKeypad.setFirstButtonFocus();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lets the active keypad adapt to the new configuration, then resizes the top layout, which is
	 * non-null only once setXKKeypad has found it.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		switch (mXKType) {
		case 0:
			mXKNumberKeypad.changeConfiguration();
			break;
		case 1:
			mXKQwertyKeypad.changeConfiguration();
			break;
		default:
			break;
		}
		
		if (mXKKeypadTopLayout != null) {
			mXKKeypadTopLayout.resizeKeypadTopLayout();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Set XKEditText to XKKeypad<br>
	 * @param xkEditText
	 */
	public void setXKEditText(final XKEditText xkEditText) {
		mXKEditText = xkEditText;
	}
	
	/**
	 * Set XKEditText & Dummy EditText to XKKeypad<br>
	 * @param xkEditText
	 * @param dummyEditText
	 */
	public void setXKEditText(final XKEditText xkEditText, final EditText dummyEditText) {
		mXKEditText = xkEditText;
		mDummyEditText = dummyEditText;
	}
	
	/**
	 * Set XKCoreWrapper to XKKeypad<br>
	 * @param xkCoreWrapper
	 */
	public void setXKCoreWrapper(final XKCoreWrapper xkCoreWrapper) {
		mXKCoreWrapper = xkCoreWrapper;
	}
	
	/**
	 * Call this method when you need to XKKeypad call by method
	 * @param activity
	 */
	public void setCallerActivity(final Activity activity) {
		// Needed for view type 0, since resizeBackgroundLayout reads this activity's window and
		// layout.
		mCallerActivity = activity;
	}
	
	/**
	 * Set XKblankLogo image to Keypad Layout
	 * @param image
	 */
	public void setXKBlankLogoImage(final Drawable image) {
		mXKBlankLogoImage = image;
	}
	
	/**
	 * Show XKKeypad Layout
	 */
	public void showXKKeypad() {
		// From Honeycomb on, AsyncTask.execute runs tasks serially, so the thread pool executor
		// lets index creation run alongside other tasks.
		XKKeypadIndexTask xkKeypadIndexTask = new XKKeypadIndexTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			xkKeypadIndexTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xkKeypadIndexTask.execute();
		}
	}
	
	/**
	 * Async Task for keypad loading
	 */
	private class XKKeypadIndexTask extends AsyncTask<Void, Void, Integer> {
		
		/**
		 * Created in onPreExecute and dismissed in onPostExecute or onCancelled.
		 */
		private ProgressDialog mProgressDialog = null;
		
		@Override
		protected void onPreExecute() {
			// Keypad objects are created on the UI thread before doInBackground, so
			// makeXKKeypadIndex has an instance to call.
			initKeypad();
			
			mProgressDialog = new ProgressDialog(mContext);
			// Language type 1 picks the alternate-language message; any other value uses English.
			if (mXKEditText.getXKLanguageType() == 1) {
				mProgressDialog.setMessage("보안키패드를 생성중입니다");
			} else {
				mProgressDialog.setMessage("Keypad is being created.");
			}
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Back key cancels but a touch outside does not; cancel(true) then routes the task to
			// onCancelled instead of onPostExecute.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					cancel(true);
				}
			});
			mProgressDialog.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			return makeXKKeypadIndex();
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (ret == 0) {
				setXKKeypadButtonImage();
				setXKKeypad();
				// Resizes once now and again on the next global layout, when sizes are final, if
				// this view is still enabled; the listener removes itself, so it fires only once.
				if (mXKViewType == 0) {
					resizeBackgroundLayout();
					mCallerActivity.findViewById(mLayoutIdentifier).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (isEnabled()) {
								resizeBackgroundLayout();
							}
							
							// removeOnGlobalLayoutListener exists only from Jelly Bean; older
							// versions use the older method name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								mCallerActivity.findViewById(mLayoutIdentifier).getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								mCallerActivity.findViewById(mLayoutIdentifier).getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}
					});
				}
			} else {
				// Returns the activity's own intent with result code 200000 and closes it.
				Intent returnIntent = mActivity.getIntent();
				mActivity.setResult(200000, returnIntent);
				mActivity.finish();
			}
			
			mProgressDialog.dismiss();
			setFirstButtonFocus();
			
			super.onPostExecute(ret);
		}
		
		@Override
		protected void onCancelled() {
			// Cancellation ends with the same result code and finish as an index failure.
			mProgressDialog.dismiss();
			cancel(true);
			Intent returnIntent = mActivity.getIntent();
			mActivity.setResult(200000, returnIntent);
			mActivity.finish();
			
			super.onCancelled();
		}
	}
}
