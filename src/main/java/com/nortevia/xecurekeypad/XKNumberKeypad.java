/*
 * Builds and runs a number keypad inside an Activity. Ten digit keys and two blank keys fill a
 * grid of three rows of four, and a fourth row holds the refresh, delete and complete keys. The
 * caller must first pass in the edit text and core wrapper through the setters. It then runs
 * initKeypad to size and create the rows and buttons, and makeXKKeypadIndex to give each key its
 * index and spoken text. setXKKeypad places the buttons in their rows, and setXKKeypadButtonImage
 * applies images and listeners. A key press hands the pressed button to XKKeypadInterface and, in
 * view types 1 and 2, adds one mask character to a separate EditText. Complete or cancel finishes
 * the Activity with RESULT_OK or RESULT_CANCELED.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the views, sizes and helpers of one keypad. Most fields are filled by the setters and
 * initKeypad, so the other methods dereference them without null checks.
 */
public class XKNumberKeypad
{
	// NumberKeypad Key Count
	private final int NUMBER_KEYPAD_KEY_COUNT = 10;
	/**
	 * Together with the ten digit keys this makes twelve grid cells; setKeyIndex places one blank
	 * among cells 0 to 5 and one among cells 6 to 11.
	 */
	private final int NUMBER_KEYPAD_BLANK_COUNT = 2;
	private final int NUMBER_KEYPAD_FUNCTION_KEY_COUNT = 4;

	private int mXKLanguageType = 0;  // 1 : Korean images, others : English images
	/**
	 * The keypad also treats value 2 like 1 for the masked dummy text, but only value 1 wires the
	 * close button and the full-view input buttons.
	 */
	private int mXKViewType = 0;  // 1 : Full-View Mode

	/**
	 * initKeypad sets this to 4: three rows of keys plus the row of function keys.
	 */
	private int mKeypadRowCount = 0;
	/**
	 * initKeypad sets this to (10 + 2) / 3 = 4; the key-cell loops use it to decide where a row
	 * ends and which key gets no left margin.
	 */
	private int mKeypadColumnCount = 0;
	/**
	 * Holds the ten values from makeXKKeypadIndex; refresh reuses them, so it moves the same
	 * values to new cells without making new ones.
	 */
	private int[] mXKKeypadIndex = null;
	/**
	 * Computed only in initKeypadButton; changeConfiguration uses its own local height, so this
	 * keeps the value from the first layout.
	 */
	private int mXKKeypadHeight = 0;
	private int mXKKeyWidth = 0;
	private int mXKKeyHeight = 0;
	private int mXKKeyWidthMargin = 0;
	private int mXKKeyHeightMargin = 0;

	/**
	 * Spoken descriptions in the same order as mXKKeypadIndex; setXKKeypadButtonImage hands them
	 * out by position among the non-blank cells.
	 */
	private String[] mXKKeypadIndexText = null;

	/**
	 * Shows the pressed key's clicked image for three seconds and otherwise the clicked-space
	 * image; it is set only when the top layout was found.
	 */
	private ImageView mInputImageView = null;
	/**
	 * When set, blank keys use this drawable as it is, without resizing.
	 */
	private Drawable mXKBlankLogoImage = null;
	private XKEditText mXKEditText = null;
	private XKCoreWrapper mXKCoreWrapper = null;
	private XKKeypadResources mXKKeypadResources = null;
	private XKKeypadInterface mXKKeypadInterface = null;
	private XKKeypadTopLayout mXKKeypadTopLayout = null;

	/**
	 * Only one pending reset of the input image exists at a time; each key press and inputCancel
	 * cancel the previous one.
	 */
	private Timer mInputKeyTimer = null;

	private EditText mDummyEditText = null;
	/**
	 * Holds one mask string per accepted key press, so its length follows the number of entered
	 * keys; only view types 1 and 2 change it.
	 */
	private StringBuffer mDummyBuffer = new StringBuffer();

	private ArrayList<LinearLayout> mKeypadLayoutList = null;
	/**
	 * The twelve grid keys in cell order, filled row by row; a key whose index is -1 is a blank
	 * cell.
	 */
	private ArrayList<XKKeyButton> mXKKeyList = null;
	private XKKeyButton mDeleteButton = null;
	private XKKeyButton mRefreshButton = null;
	private XKKeyButton mCompleteButton = null;

	private Context mContext = null;
	private Activity mActivity = null;

	private String mMaskLetter = null;

	/**
	 * Gives function keys and full-view buttons a pressed look. Touch down darkens the background,
	 * and touch up clears the tint and runs the click by hand.
	 */
	private OnTouchListener mTouchEvent = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				v.getBackground().clearColorFilter();
				// The delete key's events are not consumed, so the view fires its click and long
				// click itself.
				if (v != mDeleteButton) v.performClick();
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Multiplying by this mid grey darkens every colour channel of the background
				// while the finger is down.
				int color = Color.parseColor("#a0a0a0");
				v.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			}

			// Returning true consumes the touch for every other view, so their click comes only
			// from the performClick call above.
			return v != mDeleteButton;
		}
	};



	/**
	 * The context must be an Activity; any other Context fails the cast with a ClassCastException.
	 */
	public XKNumberKeypad(Context context)
	{
		this.mContext = context;
		this.mActivity = (Activity)context;
	}



	/**
	 * Must run after setXKEditText and setXKCoreWrapper, since it reads settings from the edit
	 * text and passes the core wrapper to the new XKKeypadInterface. It then computes the grid,
	 * creates the buttons and builds one empty row layout per row; setXKKeypad fills the rows
	 * later.
	 */
	public void initKeypad()
	{
		mXKLanguageType = mXKEditText.getXKLanguageType();
		mXKViewType = mXKEditText.getKeypadViewType();
		mMaskLetter = mXKEditText.getMaskString();

		mXKKeypadResources = new XKKeypadResources(mActivity);
		mXKKeypadInterface = new XKKeypadInterface(mXKEditText, mXKCoreWrapper);

		// Drops any index data left from earlier input, so a new keypad starts empty.
		mXKKeypadInterface.clearIndex();

		// The top layout is looked up by resource name and may be missing; every later update of
		// mInputImageView is skipped when it is null.
		int resId = mActivity.getResources().getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName());
		mXKKeypadTopLayout = (XKKeypadTopLayout)mActivity.findViewById(resId);

		if (mXKKeypadTopLayout != null)
		{
			mInputImageView = mXKKeypadTopLayout.getInputImageView();
			mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
		}

		if (mXKViewType == 1)
		{
			// Full-View Close Button (don't change id name)
			resId = mActivity.getResources().getIdentifier("cancel_button", "id", mActivity.getPackageName());
			ImageButton cancel = (ImageButton)mActivity.findViewById(resId);

			if (cancel != null)
			{
				cancel.setContentDescription("\ub2eb\uae30");  // "닫기"

				cancel.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						inputCancel();
					}
				});
			}
		}

		mKeypadLayoutList = new ArrayList<LinearLayout>();

		// The counts must be set before initKeypadButton, which divides by them: 3 rows give (10 +
		// 2) / 3 = 4 columns, and the increment adds the function-key row, giving 4 rows.
		mKeypadRowCount = 3;
		mKeypadColumnCount = (NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT) / mKeypadRowCount;
		mKeypadRowCount++;

		initKeypadButton();

		for (int i = 0; i < mKeypadRowCount; i++)
		{
			LinearLayout subLayout = new LinearLayout(mContext);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// The rows sit in a RelativeLayout, so each row after the first is placed BELOW the
			// previous row's id.
			if (i != 0)
			{
				int layoutId = mKeypadLayoutList.get(i - 1).getId();
				layoutParams.addRule(RelativeLayout.BELOW, layoutId);
			}

			layoutParams.topMargin = mXKKeyHeightMargin;

			// The row needs some id so that the next row's BELOW rule can point at it; here it is
			// taken from the params' hash code.
			subLayout.setId(layoutParams.hashCode());
			subLayout.setLayoutParams(layoutParams);

			// Only the last row gets bottom padding, which leaves a margin under the function
			// keys.
			if (i == (mKeypadRowCount - 1))
			{
				subLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			}
			else
			{
				subLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);
			}

			mKeypadLayoutList.add(subLayout);
		}
	}



	/**
	 * Sizes the keys from the display and creates all fifteen buttons. Margins are percentages of
	 * the screen: 0.2 means 0.2 percent. For example, a 1080 x 1920 portrait screen gives a width
	 * margin of 2 and a height margin of 3. The keypad height is 1920 * 30 / 100 = 576, the key
	 * height (576 - 5 * 3) / 4 = 140, and the key width (1080 - 5 * 2) / 4 = 267.
	 */
	private void initKeypadButton()
	{
		int orientation = mActivity.getResources().getConfiguration().orientation;
		float marginWidth = 0.2f;
		float marginHeight = 0.4f;
		int keypadHeightRate = 30;

		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			marginWidth = 0.2f;
			marginHeight = 0.2f;
			keypadHeightRate = 30;
		}
		else
		{
			marginWidth = 0.4f;
			marginHeight = 0.4f;
			keypadHeightRate = 45;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int displayWidth = metrics.widthPixels;
		int displayHeight = metrics.heightPixels;

		mXKKeyWidthMargin = (int)((displayWidth * marginWidth) / 100);
		mXKKeyHeightMargin = (int)((displayHeight * marginHeight) / 100);

		mXKKeypadHeight = (displayHeight * keypadHeightRate) / 100;
		mXKKeyHeight = (mXKKeypadHeight - ((mKeypadRowCount + 1) * mXKKeyHeightMargin)) / mKeypadRowCount;
		mXKKeyWidth = (displayWidth - ((mKeypadColumnCount + 1) * mXKKeyWidthMargin)) / mKeypadColumnCount;

		mXKKeyList = new ArrayList<XKKeyButton>();

		// A weight of 1 with WRAP_CONTENT width lets the LinearLayout share the row width among
		// the buttons; the height is fixed to the computed key height.
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		buttonParams.weight = 1.0f;
		buttonParams.gravity = Gravity.CENTER;

		mRefreshButton = new XKKeyButton(mContext);
		mDeleteButton = new XKKeyButton(mContext);
		mCompleteButton = new XKKeyButton(mContext);

		// Refresh and delete share this one params object with a right margin; complete, the last
		// key in its row, gets its own params with no right margin.
		buttonParams.rightMargin = mXKKeyWidthMargin;

		mRefreshButton.setLayoutParams(buttonParams);
		mDeleteButton.setLayoutParams(buttonParams);

		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		buttonParams.weight = 1.0f;
		buttonParams.gravity = Gravity.CENTER;
		buttonParams.rightMargin = 0;

		mCompleteButton.setLayoutParams(buttonParams);

		// Twelve matches the digit plus blank count. The first cell of each four-cell row gets no
		// left margin, because the row padding already spaces it from the edge.
		for (int i = 0; i < 12; i++)
		{
			buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
			buttonParams.weight = 1.0f;
			buttonParams.gravity = Gravity.CENTER;

			if ((i % mKeypadColumnCount) == 0)
			{
				buttonParams.leftMargin = 0;
			}
			else
			{
				buttonParams.leftMargin = mXKKeyWidthMargin;
			}

			XKKeyButton keyButton = new XKKeyButton(mContext);
			// Each key is reset here; setKeyIndex resets it again before every new layout of
			// indices.
			keyButton.initKeyButton();

			keyButton.setLayoutParams(buttonParams);

			mXKKeyList.add(keyButton);
		}
	}



	/**
	 * When an E2E URL is set and the top layout exists, restarts the session timer with the core's
	 * session time. It then adds keys 0 to 11 to the rows, four per row, and puts refresh, delete
	 * and complete into the last row in that left-to-right order.
	 */
	public void setXKKeypad()
	{
		String e2eUrl = mXKEditText.getE2EURL();

		if ((mXKKeypadTopLayout != null) && (e2eUrl != null))
		{
			int e2eSessionTime = mXKCoreWrapper.getE2ESessionTime();
			mXKKeypadTopLayout.refreshSessionTimer(e2eSessionTime);
		}

		for (int i = 0, j = 0; i < NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT; i++)
		{
			mKeypadLayoutList.get(j).addView(mXKKeyList.get(i));

			// For example, i = 3 gives (3 + 1) % 4 == 0, so j becomes 1 and key 4 starts the
			// second row.
			if ((i + 1) % mKeypadColumnCount == 0)
			{
				j++;
			}
		}

		int rowCount = mKeypadLayoutList.size();
		LinearLayout layout = mKeypadLayoutList.get(rowCount - 1);

		layout.addView(mRefreshButton);
		layout.addView(mDeleteButton);
		layout.addView(mCompleteButton);
	}



	/**
	 * Resets every key, picks two blank cells and hands out the ten values in cell order, skipping
	 * the blanks. For example, with blanks at 2 and 9, cells 0 and 1 get index[0] and index[1],
	 * cell 2 gets -1, and cells 3 to 8 get index[2] to index[7]. Cell 9 gets -1, and cells 10 and
	 * 11 get index[8] and index[9]. The two ranges do not overlap, so when both picks fall inside
	 * them, k ends at exactly 10.
	 */
	private void setKeyIndex(int[] index)
	{
		int[] blankIndex = new int[NUMBER_KEYPAD_BLANK_COUNT];

		for (int i = 0; i < mXKKeyList.size(); i++)
		{
			XKKeyButton key = mXKKeyList.get(i);
			key.initKeyButton();
		}

		// Called before the two getRandom calls below, which pick the blank cells.
		mXKKeypadInterface.initRandom();

		// one blank key in the first half, one in the second half
		blankIndex[0] = mXKKeypadInterface.getRandom(0, 5);
		blankIndex[1] = mXKKeypadInterface.getRandom(6, 11);

		for (int i = 0, k = 0; i < NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT; i++)
		{
			int keyIndex = -1;

			if (isBlankIndex(blankIndex, NUMBER_KEYPAD_BLANK_COUNT, i) == false)
			{
				keyIndex = index[k++];
			}

			XKKeyButton key = mXKKeyList.get(i);
			key.setIndex(keyIndex);
		}
	}



	/**
	 * Linear search over the first blankIndexCount entries; it returns true as soon as one entry
	 * equals index.
	 */
	private boolean isBlankIndex(int[] blankIndex, int blankIndexCount, int index)
	{
		boolean ret = false;

		for (int i = 0; i < blankIndexCount; i++)
		{
			if (blankIndex[i] == index)
			{
				ret = true;
				break;
			}
		}

		return ret;
	}



	/**
	 * Sets the images, sizes and spoken text of all keys, then rewires the listeners to match. The
	 * j-th non-blank cell gets image j, clicked image j and text j. setKeyIndex walks the
	 * non-blank cells in the same order, so the cell holding mXKKeypadIndex[j] receives entry j of
	 * each array.
	 */
	public void setXKKeypadButtonImage()
	{
		boolean useInputButton = mXKEditText.getUseInputButton();

		if (mXKViewType == 1 && useInputButton == true)
		{
			// In full view with input buttons, the complete and cancel buttons are rebuilt first,
			// so that setClickedEvent below can find them by tag.
			setButtonLayout();
		}

		int[] keypadImageID = mXKKeypadResources.getNumberImageIDs();
		int[] clickedKeypadImageID = mXKKeypadResources.getClickedNumberImageIDs();

		for (int i = 0, j = 0; i < NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT; i++)
		{
			if (mXKKeyList.get(i).getIndex() == -1)
			{
				Drawable blankImage = mXKBlankLogoImage;

				if (blankImage == null)
				{
					int blankImageID = mXKKeypadResources.getNumberBlankImageID();
					blankImage = resizeBackgroundImage(blankImageID, mXKKeyWidth, mXKKeyHeight);
				}

				// If no image could be made, a fixed width and height keep the blank cell the same
				// size as the digit keys.
				if (blankImage == null)
				{
					mXKKeyList.get(i).setWidth(mXKKeyWidth);
					mXKKeyList.get(i).setHeight(mXKKeyHeight);
				}

				mXKKeyList.get(i).setBackground(blankImage);
				// A null description keeps blank cells from being announced by accessibility
				// services.
				mXKKeyList.get(i).setContentDescription(null);
			}
			else
			{
				Drawable keyImage = resizeBackgroundImage(keypadImageID[j], mXKKeyWidth, mXKKeyHeight);

				mXKKeyList.get(i).setBackground(keyImage);
				mXKKeyList.get(i).setClickedImageID(clickedKeypadImageID[j]);
				mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[j]);

				j++;
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int displayWidth = metrics.widthPixels;

		int imageID = mXKKeypadResources.getNumberRefreshImageID();
		// These sizes set only the bitmap scale; the laid-out size still comes from the weights.
		// On a 1080-pixel-wide screen, refresh and delete are scaled to 270 pixels and complete to
		// 540.
		int frameWidth = displayWidth/4;
		Drawable keyImage = resizeBackgroundImage(imageID, frameWidth, mXKKeyHeight);
		mRefreshButton.setBackground(keyImage);
		mRefreshButton.setContentDescription("\uc7ac\ubc30\uc5f4");  // "재배열"

		imageID = mXKKeypadResources.getNumberDeleteImageID();
		keyImage = resizeBackgroundImage(imageID, frameWidth, mXKKeyHeight);
		mDeleteButton.setBackground(keyImage);
		mDeleteButton.setContentDescription("\uc0ad\uc81c");  // "삭제"

		if (mXKLanguageType == 1)
		{
			imageID = mXKKeypadResources.getNumberCloseImageID();
		}
		else
		{
			imageID = mXKKeypadResources.getmNumberCloseImageEngID();
		}

		keyImage = resizeBackgroundImage(imageID, frameWidth * 2, mXKKeyHeight);
		mCompleteButton.setBackground(keyImage);
		mCompleteButton.setContentDescription("\uc785\ub825\uc644\ub8cc");  // "입력완료"

		// Run after every image pass, because the blank cells may have moved and their click and
		// focus state must follow.
		setClickedEvent();
	}



	/**
	 * Rebuilds the full-view complete and cancel buttons next to the edit text layout. Both
	 * layouts are found by resource name. Any earlier copy is removed by its tag first, so
	 * repeated calls, such as after a rotation, do not stack button rows. In an orientation that
	 * is neither landscape nor portrait, the new row is added with no buttons in it.
	 */
	private void setButtonLayout()
	{
		Configuration config = mActivity.getResources().getConfiguration();

		// Full-View Keypad Button Layout (don't change id name)
		int resId = mActivity.getResources().getIdentifier("edittext_button_layout", "id", mActivity.getPackageName());
		LinearLayout buttonLayout = (LinearLayout)mActivity.findViewById(resId);

		final String buttonTag = "input_button_layout";
		View buttonView = buttonLayout.findViewWithTag(buttonTag);

		if (buttonView != null)
		{
			buttonLayout.removeView(buttonView);
		}

		// Full-View Edit Text Layout (don't change id name)
		resId = mActivity.getResources().getIdentifier("edittext_layout", "id", mActivity.getPackageName());
		LinearLayout editTextLayout = (LinearLayout)mActivity.findViewById(resId);
		LayoutParams layoutParams = (LayoutParams)editTextLayout.getLayoutParams();

		LinearLayout inputButtonLayout = new LinearLayout(mActivity);
		inputButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button inputComplete = new Button(mActivity);
		Button inputCancel = new Button(mActivity);

		final String inputCompleteTag = "input_complete_button";
		final String inputCancelTag = "input_cancel_button";

		inputComplete.setTag(inputCompleteTag);
		inputCancel.setTag(inputCancelTag);

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

			// In landscape the edit text takes 5 of 7 weight units and the button row takes the
			// other 2, side by side.
			layoutParams.width = 0;
			layoutParams.weight = 5.0f;
			editTextLayout.setLayoutParams(layoutParams);

			LayoutParams buttonLayoutParams = new LayoutParams(0, layoutParams.height, 2.0f);
			buttonLayoutParams.rightMargin = layoutParams.rightMargin;
			inputButtonLayout.setLayoutParams(buttonLayoutParams);
			inputButtonLayout.setGravity(Gravity.CENTER);

			inputCancel.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			LinearLayout.LayoutParams completeButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
			completeButtonParams.leftMargin = (int)(5 * mActivity.getResources().getDisplayMetrics().density);  // dip to pixel convert
			inputComplete.setLayoutParams(completeButtonParams);

			inputButtonLayout.addView(inputCancel);
			inputButtonLayout.addView(inputComplete);
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// In portrait the button row goes under the edit text and uses the full width.
			buttonLayout.setOrientation(LinearLayout.VERTICAL);

			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.weight = 0;
			editTextLayout.setLayoutParams(layoutParams);

			LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, layoutParams.height);
			buttonLayoutParams.leftMargin = layoutParams.leftMargin;
			buttonLayoutParams.rightMargin = layoutParams.rightMargin;
			buttonLayoutParams.topMargin = (int)(10 * mActivity.getResources().getDisplayMetrics().density);  // dip to pixel convert

			inputButtonLayout.setLayoutParams(buttonLayoutParams);
			inputButtonLayout.setGravity(Gravity.CENTER);

			inputCancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams completeButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			completeButtonParams.leftMargin = (int)(4 * mActivity.getResources().getDisplayMetrics().density);  // dip to pixel convert
			inputComplete.setLayoutParams(completeButtonParams);

			inputButtonLayout.addView(inputCancel);
			inputButtonLayout.addView(inputComplete);
		}

		final String buttonLayoutTag = "input_button_layout";
		inputButtonLayout.setTag(buttonLayoutTag);
		buttonLayout.addView(inputButtonLayout);

		setButtonImage(inputComplete, inputCancel);
	}



	/**
	 * Sizes the complete and cancel images and hides a button whose image could not be made. In
	 * portrait each image is 163 dp wide, so 489 pixels at density 3. In landscape each gets half
	 * of the 2/7 share of the screen, minus margins; with all margins at 0, a 1920-pixel screen
	 * gives 1920 * 2 / 7 = 548, then 274 per button. Any other orientation leaves the width at 0,
	 * so resizing yields null and both buttons are hidden.
	 */
	private void setButtonImage(Button inputComplete, Button inputCancel)
	{
		// Full-View Edit Text Layout (don't change id name)
		int resId = mActivity.getResources().getIdentifier("edittext_layout", "id", mActivity.getPackageName());
		LinearLayout editTextLayout = (LinearLayout)mActivity.findViewById(resId);
		LayoutParams layoutParams = (LayoutParams)editTextLayout.getLayoutParams();

		int buttonHeight = layoutParams.height;
		int buttonWidth = 0;

		Configuration config = mActivity.getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams)inputCancel.getLayoutParams();

			DisplayMetrics metrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int displayWidth = metrics.widthPixels;
			// The 2/7 share matches the 5:2 weights that setButtonLayout gives the edit text and
			// the button row in landscape.
			buttonWidth = (displayWidth * 2 / 7 - layoutParams.leftMargin - (layoutParams.rightMargin*2) - buttonParams.leftMargin) / 2;
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			buttonWidth = (int)(163 * mActivity.getResources().getDisplayMetrics().density);  // dip to pixel convert
			buttonHeight = layoutParams.height;
		}

		// Resize Image
		Drawable completeImage = null;
		Drawable cancelImage = null;

		if (mXKLanguageType == 1)
		{
			resId = mActivity.getResources().getIdentifier("fullview_ok", "drawable", mActivity.getPackageName());
		}
		else
		{
			resId = mActivity.getResources().getIdentifier("fullview_ok_e", "drawable", mActivity.getPackageName());
		}

		completeImage = resizeBackgroundImage(resId, buttonWidth, buttonHeight);

		if (completeImage != null)
		{
			inputComplete.setBackground(completeImage);
			inputComplete.setVisibility(View.VISIBLE);
		}
		else
		{
			inputComplete.setVisibility(View.GONE);
		}

		if (mXKLanguageType == 1)
		{
			resId = mActivity.getResources().getIdentifier("fullview_cancel", "drawable", mActivity.getPackageName());
		}
		else
		{
			resId = mActivity.getResources().getIdentifier("fullview_cancel_e", "drawable", mActivity.getPackageName());
		}

		cancelImage = resizeBackgroundImage(resId, buttonWidth, buttonHeight);

		if (cancelImage != null)
		{
			inputCancel.setBackground(cancelImage);
			inputCancel.setVisibility(View.VISIBLE);
		}
		else
		{
			inputCancel.setVisibility(View.GONE);
		}
	}



	/**
	 * Clears focus from all twelve grid keys, blank or not; refresh calls it before moving focus
	 * to the first usable key.
	 */
	private void clearButtonFocus()
	{
		for (int i = 0; i < mXKKeyList.size(); i++)
		{
			mXKKeyList.get(i).clearFocus();
		}
	}



	/**
	 * Focuses the first non-blank key in cell order, so focus never lands on a blank cell.
	 */
	public void setFirstButtonFocus()
	{
		for (int i = 0; i < mXKKeyList.size(); i++)
		{
			XKKeyButton button = mXKKeyList.get(i);
			int buttonIndex = button.getIndex();

			if (buttonIndex != -1)
			{
				button.requestFocus();
				break;
			}
		}
	}



	private void setClickedEvent()
	{
		boolean useInputButton = mXKEditText.getUseInputButton();

		// The full-view buttons are found by the tags that setButtonLayout gave them; a button
		// hidden for lack of an image still gets its listeners.
		if (mXKViewType == 1 && useInputButton == true)
		{
			// Full-View Keypad Button Layout (don't change id name)
			int resId = mActivity.getResources().getIdentifier("edittext_button_layout", "id", mActivity.getPackageName());
			LinearLayout buttonLayout = (LinearLayout)mActivity.findViewById(resId);

			final String inputCompleteTag = "input_complete_button";
			final String inputCancelTag = "input_cancel_button";

			Button inputComplete = (Button)buttonLayout.findViewWithTag(inputCompleteTag);
			Button inputCancel = (Button)buttonLayout.findViewWithTag(inputCancelTag);

			if (inputComplete != null)
			{
				inputComplete.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						inputComplete();
					}
				});

				inputComplete.setOnTouchListener(mTouchEvent);
			}

			if (inputCancel != null)
			{
				inputCancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						inputCancel();
					}
				});

				inputCancel.setOnTouchListener(mTouchEvent);
			}
		}

			for (int i = 0; i < mXKKeyList.size(); i++)
			{
				XKKeyButton button = mXKKeyList.get(i);
				int buttonIndex = button.getIndex();

				// Blank cells lose their click listener and cannot take focus or clicks, so they
				// stay inert after a refresh moves them.
				if (buttonIndex == (int)-1)
				{
					button.setOnClickListener(null);

					button.setFocusable(false);
					button.setFocusableInTouchMode(false);
					button.setClickable(false);
				}
				else
				{
					button.setFocusable(true);
					button.setFocusableInTouchMode(true);
					button.setClickable(true);

					button.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Presses are ignored once the core wrapper's index count equals the
							// keypad's maximum length.
							int xkMaxLength = mXKEditText.getKeypadMaxLength();

							Handler handler = new Handler();
							XKKeyButton button = (XKKeyButton)v;

							if (mXKCoreWrapper.getIndexCount() == xkMaxLength)
							{
								return;
							}

							// Cancelling the previous timer means only the latest press's
							// three-second reset runs, so the pressed key's image stays visible
							// for a full three seconds.
							if (mInputKeyTimer != null)
							{
								mInputKeyTimer.cancel();
								mInputKeyTimer.purge();

								mInputKeyTimer = null;
							}

							mInputKeyTimer = new Timer();

							TimerTask inputKeyTimerTask = new TimerTask()
							{
								@Override
								public void run()
								{
									// The TimerTask runs on the timer's own thread, so the image
									// change is posted through a Handler created in onClick on the
									// main thread.
									handler.post(new Runnable()
									{
										public void run()
										{
											if (mXKKeypadTopLayout != null)
											{
												mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
											}
										}
									});
								}
							};

							mInputKeyTimer.schedule(inputKeyTimerTask, 3000);

							if (mXKKeypadTopLayout != null)
							{
								mInputImageView.setImageResource(button.getClickedImageID());
							}

							// The button itself is passed to the interface, not a digit value.
							mXKKeypadInterface.getIndexData(button);

							if (mXKViewType == 1 || mXKViewType == 2)
							{
								// A null or empty mask string falls back to "*"; a longer mask
								// string adds its full length per press.
								if (mMaskLetter == null || mMaskLetter.length() == 0)
								{
									mDummyBuffer.append("*");
								}
								else
								{
									mDummyBuffer.append(mMaskLetter);
								}

								mDummyEditText.setText(mDummyBuffer);
							}
						}
					});

					button.setOnTouchListener(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							XKKeyButton button = (XKKeyButton)v;

							int action = event.getAction();

							// Touches with more than one pointer are not handled here, and no
							// click is run for them.
							if (event.getPointerCount() > 1)
							{
								return false;
							}

							if (action == MotionEvent.ACTION_UP)
							{
								button.getBackground().clearColorFilter();
								button.performClick();
							}
							else if (action == MotionEvent.ACTION_DOWN)
							{
								int color = Color.parseColor("#a0a0a0");
								button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
							}

							// The touch is always consumed, so the key's click comes only from the
							// performClick call on touch up.
							return true;
						}
					});
				}
			}

			// Moves the same index values to new cells with new blank positions, then redraws,
			// rewires and moves focus to the first usable key. It also resets the input image;
			// entered data is not touched.
			mRefreshButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setKeyIndex(mXKKeypadIndex);
					setXKKeypadButtonImage();

					clearButtonFocus();
					setFirstButtonFocus();

					if (mXKKeypadTopLayout != null)
					{
						mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
					}
				}
			});

			// Removes the last mask character when there is one, then calls deleteIndex even when
			// the buffer is already empty.
			mDeleteButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mXKViewType == 1 || mXKViewType == 2)
					{
						int length = mDummyBuffer.length();

						if (length > 0)
						{
							mDummyBuffer.deleteCharAt(length - 1);
							mDummyEditText.setText(mDummyBuffer);
						}
					}

					mXKKeypadInterface.deleteIndex();

					if (mXKKeypadTopLayout != null)
					{
						mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
					}
				}
			});

			// Clears both the mask text and all stored index data at once.
			mDeleteButton.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if (mXKViewType == 1 || mXKViewType == 2)
					{
						mDummyBuffer.setLength(0);
						mDummyEditText.setText(mDummyBuffer);
					}

					if (mXKKeypadTopLayout != null)
					{
						mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
					}

					mXKKeypadInterface.clearIndex();

					return false;
				}
			});

			mCompleteButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					inputComplete();
				}
			});

			// Function keys share mTouchEvent; delete's touches are left unconsumed there, so its
			// own click and long-click handling still run.
			mRefreshButton.setOnTouchListener(mTouchEvent);
			mDeleteButton.setOnTouchListener(mTouchEvent);
			mCompleteButton.setOnTouchListener(mTouchEvent);
	}



	/**
	 * Decodes the resource as ARGB_8888 and scales it with filtering to the given size. It returns
	 * null when decoding yields no bitmap, because the scaling call then throws
	 * NullPointerException. It also returns null when the width or height is not positive, because
	 * the scaling call then throws IllegalArgumentException. Callers treat null as no image.
	 */
	private Drawable resizeBackgroundImage(int imageID, int width, int height)
	{
		BitmapDrawable resizeImage = null;

		try
		{
			Options options = new Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap originalImage = BitmapFactory.decodeResource(mActivity.getResources(), imageID, options);
			Bitmap resizeBitmapImage = Bitmap.createScaledBitmap(originalImage, width, height, true);

			resizeImage = new BitmapDrawable(mActivity.getResources(), resizeBitmapImage);
		}
		catch (IllegalArgumentException e)
	    {
		}
		catch (NullPointerException e2)
		{
		}

		return resizeImage;
	}



	/**
	 * Recomputes margins and key sizes for the current orientation with the same rates as
	 * initKeypadButton. It updates the existing row and button params in place, then calls
	 * setXKKeypadButtonImage so bitmaps are rescaled to the new sizes. It needs initKeypad to have
	 * run, since it reads the layout and key lists.
	 */
	public void changeConfiguration()
	{
		int orientation = mActivity.getResources().getConfiguration().orientation;
		float marginWidth = 0.2f;
		float marginHeight = 0.4f;
		int keypadHeightRate = 30;

		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			marginWidth = 0.2f;
			marginHeight = 0.2f;
			keypadHeightRate = 30;
		}
		else
		{
			marginWidth = 0.4f;
			marginHeight = 0.4f;
			keypadHeightRate = 45;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int displayWidth = metrics.widthPixels;
		int displayHeight = metrics.heightPixels;

		mXKKeyWidthMargin = (int)((displayWidth * marginWidth) / 100);
		mXKKeyHeightMargin = (int)((displayHeight * marginHeight) / 100);

		int keypadHeight = (displayHeight * keypadHeightRate) / 100;
		mXKKeyHeight = (keypadHeight - ((mKeypadRowCount + 1) * mXKKeyHeightMargin)) / mKeypadRowCount;
		mXKKeyWidth = (displayWidth - ((mKeypadColumnCount + 1) * mXKKeyWidthMargin)) / mKeypadColumnCount;

		for (int i = 0; i < mKeypadLayoutList.size(); i++)
		{
			LinearLayout subLayout = mKeypadLayoutList.get(i);
			RelativeLayout.LayoutParams subLayoutParams = (RelativeLayout.LayoutParams)subLayout.getLayoutParams();

			subLayoutParams.topMargin = mXKKeyHeightMargin;
			subLayout.setLayoutParams(subLayoutParams);

			if (i == (mKeypadRowCount - 1))
			{
				subLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			}
			else
			{
				subLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);
			}
		}

		for (int i = 0; i < mXKKeyList.size(); i++)
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mXKKeyList.get(i).getLayoutParams();
			layoutParams.height = mXKKeyHeight;

			if ((i % mKeypadColumnCount) == 0)
			{
				layoutParams.leftMargin = 0;
			}
			else
			{
				layoutParams.leftMargin = mXKKeyWidthMargin;
			}

			mXKKeyList.get(i).setLayoutParams(layoutParams);
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mRefreshButton.getLayoutParams();
		layoutParams.height = mXKKeyHeight;
		// The right margin is set again on refresh and delete, because the margin size depends on
		// the new display width.
		layoutParams.rightMargin = mXKKeyWidthMargin;

		mRefreshButton.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams)mDeleteButton.getLayoutParams();
		layoutParams.height = mXKKeyHeight;
		layoutParams.rightMargin = mXKKeyWidthMargin;

		mDeleteButton.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams)mCompleteButton.getLayoutParams();
		layoutParams.height = mXKKeyHeight;

		mCompleteButton.setLayoutParams(layoutParams);

		setXKKeypadButtonImage();
	}



	/**
	 * Asks the interface for ten key values, using the E2E variant when an E2E URL is set. Any
	 * non-zero result is returned at once, and the keys are left unassigned. After a result of 0,
	 * the values are spread over the grid and the spoken texts are fetched, and the result of
	 * getIndexText is returned. It needs initKeypad first, because it uses the interface and key
	 * list.
	 */
	public int makeXKKeypadIndex()
	{
		int returnValue = -1;
		mXKKeypadIndex = new int[NUMBER_KEYPAD_KEY_COUNT];

		String e2eUrl = mXKEditText.getE2EURL();

		if (e2eUrl != null)
		{
			returnValue = mXKKeypadInterface.makeIndexE2E(mXKKeypadIndex, NUMBER_KEYPAD_KEY_COUNT, 0, e2eUrl);
		}
		else
		{
			returnValue = mXKKeypadInterface.makeIndex(mXKKeypadIndex, NUMBER_KEYPAD_KEY_COUNT, 0);
		}

		if (returnValue != 0)
		{
			return returnValue;
		}

		setKeyIndex(mXKKeypadIndex);

		mXKKeypadIndexText = new String[NUMBER_KEYPAD_KEY_COUNT];
		returnValue = mXKKeypadInterface.getIndexText(mXKKeypadIndexText, NUMBER_KEYPAD_KEY_COUNT, 0);

		return returnValue;
	}



	/**
	 * Stops the session timer when E2E is used, then finishes with RESULT_OK and returns the
	 * Activity's launching intent as it was received.
	 */
	private void inputComplete()
	{
		String e2eURL = mXKEditText.getE2EURL();

		if ((mXKKeypadTopLayout != null) && (e2eURL != null))
		{
			mXKKeypadTopLayout.endSessionTimer();
		}

		Intent intent = mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}



	/**
	 * Cancels any pending image reset and clears the stored index data before finishing with
	 * RESULT_CANCELED, so nothing entered is kept.
	 */
	private void inputCancel()
	{
		if (mInputKeyTimer != null)
		{
			mInputKeyTimer.cancel();
			mInputKeyTimer.purge();

			mInputKeyTimer = null;
		}

		mXKKeypadInterface.clearIndex();

		String e2eURL = mXKEditText.getE2EURL();

		if ((mXKKeypadTopLayout != null) && (e2eURL != null))
		{
			mXKKeypadTopLayout.endSessionTimer();
		}

		Intent intent = mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_CANCELED, intent);
		mActivity.finish();
	}



	/**
	 * The height computed in initKeypadButton; it is 0 before initKeypad runs.
	 */
	public int getXKKeypadHeight()
	{
		return mXKKeypadHeight;
	}



	/**
	 * Returns the list itself, so the row layouts the caller receives are the ones this class
	 * fills and resizes.
	 */
	public ArrayList<LinearLayout> getXKKeypadLayoutList()
	{
		return mKeypadLayoutList;
	}

	/**
	 * The second argument receives the mask text for view types 1 and 2; the key handlers use it
	 * without null checks.
	 */
	public void setXKEditText(XKEditText xkEditText, EditText real)
	{
		this.mXKEditText = xkEditText;
		this.mDummyEditText = real;
	}

	public void setXKCoreWrapper(XKCoreWrapper xkCore)
	{
		this.mXKCoreWrapper = xkCore;
	}

	/**
	 * Call before setXKKeypadButtonImage for the logo to appear; it is drawn stretched to the
	 * blank cell and is not rescaled.
	 */
	public void setXKBlankLogoImage(Drawable blankLogo)
	{
		this.mXKBlankLogoImage = blankLogo;
	}
}
