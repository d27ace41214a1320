/*
 * Builds an on-screen keypad of image buttons in six rows of eleven slots. It has two faces: a
 * character face (symbol row, number row, then letters with shift) and a symbol face (number row,
 * then symbols). Each press is handed to XKKeypadInterface as the pressed button object rather
 * than as text. The expected order is setXKEditText and setXKCoreWrapper, then initKeypad,
 * makeXKKeypadIndex, setXKKeypad and setXKKeypadButtonImage. Refresh repeats the index step, which
 * draws new blank positions, and changeConfiguration resizes everything for new screen metrics.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XKQwertySymbolKeypad {

    /**
     * Slot offsets counted without the extra symbol row; every use adds mAddSymbolCount. That puts
     * shift at grid slot 44, delete at 54, refresh at 55, symbol at 56 and complete at 58. Space
     * is button list position 53 but grid slot 57.
     */
    private final int QWERTY_KEYPAD_SHIFT_INDEX = 33;
    private final int QWERTY_KEYPAD_SPACE_INDEX = 42;
    private final int QWERTY_KEYPAD_DELETE_INDEX = 43;
    private final int QWERTY_KEYPAD_REFRESH_INDEX = 44;
    private final int QWERTY_KEYPAD_SYMBOL_INDEX = 45;
    private final int QWERTY_KEYPAD_COMPLETE_INDEX = 47;

    private final int QWERTY_KEYPAD_FUNCTION_KEY_COUNT = 6;
    private final int QWERTY_KEYPAD_NUMBER_KEY_COUNT = 10;
    /**
     * 26 is the distance between a key's first and second index entries. Added to
     * QWERTY_KEYPAD_KEY_COUNT it gives 62, where symbol entries start in both the index array and
     * the spoken text array.
     */
    private final int QWERTY_KEYPAD_QWERTY_KEY_COUNT = 26;
    private final int QWERTY_KEYPAD_SYMBOL_KEY_COUNT = 32;
    private final int QWERTY_KEYPAD_NUMBER_BLANK_COUNT = 1;
    private final int QWERTY_KEYPAD_QWERTY_BLANK_COUNT = 5;
    private final int QWERTY_KEYPAD_SYMBOL_FIRST_LINE_BLANK_COUNT = 1;
    private final int QWERTY_KEYPAD_SYMBOL_SECOND_LINE_BLANK_COUNT = 3;
    private final int QWERTY_KEYPAD_SYMBOL_THIRD_LINE_BLANK_COUNT = 3;
    private final int QWERTY_KEYPAD_SYMBOL_FOURTH_LINE_BLANK_COUNT = 3;
    private final int QWERTY_KEYPAD_SYMBOL_BLANK_COUNT = 10;
    private final int QWERTY_KEYPAD_KEY_COUNT = 36;
    private final int QWERTY_KEYPAD_BLANK_COUNT = 6;


    /**
     * A value of 1 enables the cancel button and the '*' mirror written into mDummyEditText.
     */
    private int mXKViewType = 0;								// EditText type
    private int mKeypadRowCount = 0;							// number of keypad rows
    private int mKeypadColumnCount = 0;							// number of keypad columns
    /**
     * Holds 95 values filled by makeXKKeypadIndex and spread over the buttons by
     * setQwertySymbolKeyIndex.
     */
    private int[] mXKKeypadIndex = null;						// keypad index
    private int mXKKeypadHeight = 0;							// total keypad height
    private int mXKKeyWidth = 0;								// key button width
    private int mXKKeyHeight = 0;								// key button height
    private int mXKKeyWidthMargin = 0;							// horizontal gap between keys
    private int mXKKeyHeightMargin = 0;							// vertical gap between keys
    private int mPopupWindowBackgroundID = 0;					// popup window background
    /**
     * Read by the image setters: number keys use entries from 0, unshifted letters from 10,
     * shifted letters from 36 and symbols from 62.
     */
    private String[] mXKKeypadIndexText = null;					// accessibility text of each key
    private boolean mSymbolMode = false;						// symbol keypad shown
    private boolean mShiftMode = false;							// shift mode active
    private ImageView mInputImageView = null;					// image view showing the last pressed key

    private Drawable mXKBlankLogoImage = null;					// blank key logo image


    private XKEditText mXKEditText = null;
    private EditText mDummyEditText = null;
    /**
     * Gets one '*' per accepted key press and is copied into mDummyEditText when the view type is
     * 1, so that field only ever receives stars from this class.
     */
    private StringBuffer mDummyBuffer = new StringBuffer();

    private XKCoreWrapper mXKCoreWrapper = null;
    private XKKeypadInterface mXKKeypadInterface = null;
    private XKKeypadResources mXKKeypadResources = null;
    private XKKeypadTopLayout mXKKeypadTopLayout = null;
    /**
     * Non-null while a 5 second reset of mInputImageView is pending; each key press and the cancel
     * button cancel the old timer before anything else.
     */
    private Timer mInputKeyTimer = null;						// restores the input image after a key press
    /**
     * Null while no popup is shown; ACTION_DOWN opens one only while this is null, and ACTION_UP
     * dismisses it and clears the field.
     */
    private PopupWindow mXKPopupWindow = null;					// popup shown while a key is pressed
    /**
     * Each row carries RelativeLayout params with a BELOW rule chaining it under the previous row,
     * and changeConfiguration casts them back to that type.
     */
    private ArrayList<LinearLayout> mKeypadLayoutList = null;	// one layout per keypad row
    /**
     * Holds 54 buttons: positions 0-52 are grid keys and 53 is the space key. Shift, delete,
     * refresh, symbol and complete are kept in separate fields.
     */
    private ArrayList<XKKeyButton> mXKKeyList = null;			// key button list

    private String mAddSymbolLine = null;
    /**
     * Equal to the column count, so the extra symbol row fills exactly one row and moves every
     * fixed slot down by one row.
     */
    private int mAddSymbolCount = 11;							// number of additional symbol keys

    private XKKeyButton mShiftButton = null;
    private XKKeyButton mDeleteButton = null;
    private XKKeyButton mRefreshButton = null;
    private XKKeyButton mSymbolButton = null;
    private XKKeyButton mCompleteButton = null;

    private Context mContext = null;
    private Activity mActivity = null;


    // Constructor
    public XKQwertySymbolKeypad(Context context) {
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException; findViewById,
        // window metrics, setResult and finish all go through it.
        mActivity = (Activity)mContext;
    }


    // init Keypad
    public void initKeypad() {
        // mXKEditText is dereferenced here, so setXKEditText must come first. setXKCoreWrapper
        // must also come first, since the interface is built with the wrapper on the next lines.
        mXKViewType = mXKEditText.getKeypadViewType();

        mXKKeypadResources = new XKKeypadResources(mActivity);

        mXKKeypadInterface = new XKKeypadInterface(mXKEditText, mXKCoreWrapper);
        mXKKeypadInterface.clearIndex();

        // The top layout is found by resource name; when it is absent, null checks skip every
        // later use of mInputImageView and of the session timer.
        mXKKeypadTopLayout = (XKKeypadTopLayout) mActivity.findViewById(mActivity.getResources().getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName()));
        if (mXKKeypadTopLayout != null) {
            mInputImageView = mXKKeypadTopLayout.getInputImageView();
            // The clicked-space image serves as the idle image: every reset in this class writes
            // this same resource back.
            mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
        }


        // Close button
        if (mXKViewType == 1) {
            ImageButton cancelButton = (ImageButton)mActivity.findViewById(mActivity.getResources().getIdentifier("cancel_button", "id", mActivity.getPackageName()));
            if (cancelButton != null) {
                cancelButton.setContentDescription("\ub2eb\uae30");
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    // Click event
                    public void onClick(View v) {
                        // Cancel the timer
                        if (mInputKeyTimer != null)
                        {
                            // Cancelling here keeps a pending image reset from running after the
                            // activity finishes.
                            mInputKeyTimer.cancel();
                            mInputKeyTimer.purge();
                            mInputKeyTimer = null;
                        }

                        mXKKeypadInterface.clearIndex();
                        // The session timer is ended only when an E2E URL is set, the same
                        // condition under which the refresh calls restart it.
                        if (mXKKeypadTopLayout != null && mXKEditText.getE2EURL() != null)
                            mXKKeypadTopLayout.endSessionTimer();
                        // The activity's own launch intent is handed back as result data together
                        // with RESULT_CANCELED.
                        Intent resultIntent = mActivity.getIntent();
                        mActivity.setResult(Activity.RESULT_CANCELED, resultIntent);
                        mActivity.finish();
                    }
                });
            }
        }


        mKeypadLayoutList = new ArrayList<LinearLayout>();

        // Rows and columns of the keypad
        mKeypadRowCount = 6;
        // Both counts must be set before initKeypadButton, which divides by them when sizing keys.
        mKeypadColumnCount = 11;

        initKeypadButton();


        // Each row is a horizontal LinearLayout; setXKKeypad adds its buttons later.
        for (int row=0; row<mKeypadRowCount; row++) {
            LinearLayout layout = new LinearLayout(mContext);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Each row is placed below the previous one
            if (row != 0) {
                LinearLayout topLayout = mKeypadLayoutList.get(row-1);
                // This works only because the previous row got its id on the earlier pass; row 0
                // has no rule and sits at the top of the parent.
                layoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            }

            layoutParams.topMargin = mXKKeyHeightMargin;

            // The params object's hash code serves as the row id, so the next row's BELOW rule can
            // refer to this row.
            layout.setId(layoutParams.hashCode());
            layout.setLayoutParams(layoutParams);

            // Padding; the last row also gets bottom padding
            if (row == mKeypadRowCount-1)
                layout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
            else
                layout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);


            mKeypadLayoutList.add(layout);
        }
    }


    // Keypad button init
    private void initKeypadButton() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen size
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        // Integer sizing, for example: a 1080 x 1920 screen gives a width margin of 1080/100 = 10,
        // a height margin of 960/100 = 9, and a keypad height of 1920*45/100 = 864.
        mXKKeyWidthMargin = (int)(deviceWidth * 1.0f) / 100;
        mXKKeyHeightMargin = (int)(deviceHeight * 0.5f) / 100;
        mXKKeypadHeight = deviceHeight * 45 / 100;

        // Key size fitted to the screen
        mXKKeyHeight = (mXKKeypadHeight-((mKeypadRowCount+1)*mXKKeyHeightMargin)) / mKeypadRowCount;
        mXKKeyWidth = (deviceWidth-((mKeypadColumnCount+1)*mXKKeyWidthMargin)) / mKeypadColumnCount;


        mXKKeyList = new ArrayList<XKKeyButton>();


        // Width is WRAP_CONTENT with weight 1, so each button starts at its background's size and
        // leftover row width is shared equally.
        LinearLayout.LayoutParams weightParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
        weightParam1.weight = 1;
        weightParam1.gravity = Gravity.CENTER;


        // Refresh, shift and symbol switch keys
        mRefreshButton = new XKKeyButton(mContext);
        mShiftButton = new XKKeyButton(mContext);
        mSymbolButton = new XKKeyButton(mContext);

        // Right margin
        weightParam1.rightMargin = mXKKeyWidthMargin;
        mRefreshButton.setLayoutParams(weightParam1);
        mShiftButton.setLayoutParams(weightParam1);
        mSymbolButton.setLayoutParams(weightParam1);


        LinearLayout.LayoutParams weightParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
        weightParam2.weight = 1;
        weightParam2.gravity = Gravity.CENTER;
        weightParam2.rightMargin = 0;
        // Delete and complete share this object. Their left margin provides the gap after the
        // preceding key, and both sit last in their rows, so they need no right margin.
        weightParam2.leftMargin = mXKKeyWidthMargin;


        // Backspace and complete keys
        mDeleteButton = new XKKeyButton(mContext);
        mCompleteButton = new XKKeyButton(mContext);

        // Left margin
        mDeleteButton.setLayoutParams(weightParam2);
        mCompleteButton.setLayoutParams(weightParam2);



        // 42 + 11 + 1 = 54 buttons, the last of which is the space key.
        int specialKeyMaxLength = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount+1;
        int spaceIndex = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount;

        for (int i=0; i<specialKeyMaxLength; i++) {
            LinearLayout.LayoutParams weightParam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
            weightParam3.weight = 1;
            weightParam3.gravity = Gravity.CENTER;

            // No left margin for the first key of a row and the space key
            if ((i % mKeypadColumnCount == 0) || (i == spaceIndex))
                weightParam3.leftMargin = 0;
            else
                weightParam3.leftMargin = mXKKeyWidthMargin;

            XKKeyButton keyButton = new XKKeyButton(mContext);
            // setQwertySymbolKeyIndex calls initKeyButton again on every button before assigning
            // indexes.
            keyButton.initKeyButton();
            keyButton.setLayoutParams(weightParam3);

            mXKKeyList.add(keyButton);
        }
    }


    // Keypad Set
    public void setXKKeypad() {
        // A second call on the same rows would throw IllegalStateException, because each button
        // already has a parent after the first call.
        if (mXKKeypadTopLayout != null && mXKEditText.getE2EURL() != null)
            mXKKeypadTopLayout.refreshSessionTimer(mXKCoreWrapper.getE2ESessionTime());

        // 47 + 11 + 1 = 59 grid slots. Slots 0-43 take buttons 0-43, slot 44 takes shift, 45-53
        // take buttons 44-52 and 54 takes delete. Slots 55-58 hold refresh, symbol, space (button
        // 53) and complete.
        int specialKeyMaxLength = QWERTY_KEYPAD_COMPLETE_INDEX+mAddSymbolCount+1;
        int specialKeyIndex = 0;
        int qwertyKeypadIndex = 0;

        // The row advances after every eleventh slot, so listIndex runs from 0 to 5 and the last
        // row receives only four wider buttons.
        for (int i=0, listIndex=0; i<specialKeyMaxLength; i++) {
            LinearLayout layout = mKeypadLayoutList.get(listIndex);


            if (i == QWERTY_KEYPAD_SHIFT_INDEX+mAddSymbolCount)
                layout.addView(mShiftButton);					// Shift Button
            else if (i == QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount+4) {
                layout.addView(mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount));	// Space Button
                qwertyKeypadIndex++;
            }
            else if (i == QWERTY_KEYPAD_DELETE_INDEX+mAddSymbolCount)
                layout.addView(mDeleteButton);					// Delete Button
            else if (i == QWERTY_KEYPAD_REFRESH_INDEX+mAddSymbolCount)
                layout.addView(mRefreshButton);					// Refresh Button
            else if (i == QWERTY_KEYPAD_SYMBOL_INDEX+mAddSymbolCount)
                layout.addView(mSymbolButton);					// symbol switch Button
            else if (i == QWERTY_KEYPAD_COMPLETE_INDEX+mAddSymbolCount)
                layout.addView(mCompleteButton);					// Complete Button
            else {
                layout.addView(mXKKeyList.get(qwertyKeypadIndex));
                qwertyKeypadIndex++;
            }
            specialKeyIndex++;

            // Move to the next row when the current one is full
            if (specialKeyIndex%mKeypadColumnCount == 0)
                listIndex++;
        }
    }


    // Set Keypad button Image
    public void setXKKeypadButtonImage() {
        // Symbol keypad
        if (mSymbolMode) {
            // In symbol mode row 0 shows numbers and rows 1-4 show symbols. The character face
            // uses row 0 for symbols, row 1 for numbers and rows 2-4 for letters. The setters read
            // mXKKeypadIndexText, which stays null until makeXKKeypadIndex runs.
            setNumberButtonImages();
            setSymbolButtonImages();
            setFunctionButtonImages();
        }

        // Character keypad
        else {
            setSymbolButtonImages();
            setNumberButtonImages();
            setCharacterButtonImages();
            setFunctionButtonImages();
        }


        // Listeners are attached again on every redraw, replacing earlier click listeners, so the
        // blank handling follows the buttons' current indexes and mode.
        setClickedEvent();
    }


    // Remove the focus of all key buttons
    private void clearButtonFocus() {
        // Clearing focus from every key lets setFirstButtonFocus move focus onto a usable key
        // after the faces change.
        for (int i=0; i<mXKKeyList.size(); i++) {
            XKKeyButton keyButton = mXKKeyList.get(i);
            keyButton.clearFocus();
        }
    }


    // Focus the first non-blank key button
    public void setFirstButtonFocus() {
        for (int i=0; i<mXKKeyList.size(); i++) {
            XKKeyButton keyButton = mXKKeyList.get(i);
            // A getIndex of -1 marks a blank key. The list follows the grid from the top-left, so
            // focus lands on the earliest non-blank key in that order.
            if (keyButton.getIndex() != -1) {
                keyButton.requestFocus();
                break;
            }
        }
    }



    // Click events of all buttons
    private void setClickedEvent() {
        for (int i=0; i<mXKKeyList.size(); i++) {
            XKKeyButton keyButton = mXKKeyList.get(i);

            // Blank keys (index -1) get no events
            if (keyButton.getIndex() == -1) {
                // Blank keys are made unfocusable and unclickable, so key navigation and taps skip
                // them.
                keyButton.setOnClickListener(null);
                keyButton.setFocusable(false);
                keyButton.setFocusableInTouchMode(false);
                keyButton.setClickable(false);
            }
            else {
                keyButton.setFocusable(true);
                keyButton.setFocusableInTouchMode(true);
                keyButton.setClickable(true);

                keyButton.setOnClickListener(new View.OnClickListener() {

                    // Click event
                    public void onClick(View v) {
                        // The comparison uses ==, so input stops exactly when the core's index
                        // count reaches the field's maximum length.
                        int keypadMaxLength = mXKEditText.getKeypadMaxLength();
                        // The Handler is created in onClick on the UI thread, so the Timer's
                        // background thread can post the image reset back to that thread instead
                        // of touching views itself.
                        final Handler aHandler = new Handler();
                        XKKeyButton aKeyButton = (XKKeyButton)v;


                        // Ignore input at maximum length
                        if (mXKCoreWrapper.getIndexCount() == keypadMaxLength)
                            return;


                        // Cancel the timer
                        if (mInputKeyTimer != null)
                        {
                            mInputKeyTimer.cancel();
                            mInputKeyTimer.purge();
                            mInputKeyTimer = null;
                        }


                        // Restore the input image after 5 seconds without input
                        mInputKeyTimer = new Timer();
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                aHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if(mXKKeypadTopLayout != null) {
                                            mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
                                        }
                                    }
                                });

                            }
                        };
                        mInputKeyTimer.schedule(task, 5000L);



                        if(mXKKeypadTopLayout != null) {
                            mInputImageView.setImageResource(aKeyButton.getClickedImageID());
                        }


                        // The button itself is passed on; this class builds no character from the
                        // press.
                        mXKKeypadInterface.getIndexData(aKeyButton);


                        // dummy input
                        if (mXKViewType == 1) {
                            // mDummyBuffer and mDummyEditText are used here without a null check,
                            // so view type 1 needs the two-argument setXKEditText.
                            mDummyBuffer.append("*");
                            mDummyEditText.setText(mDummyBuffer);
                        }
                    }
                });


                // Magnifier popup while a key is pressed
                keyButton.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        XKKeyButton keyButton = (XKKeyButton)v;
                        int action = event.getAction();
                        // With more than one pointer the listener returns false, leaving the event
                        // to the button's default handling, so no popup or click comes from here.
                        int pointers = event.getPointerCount();


                        // Multi-touch
                        if (pointers > 1)
                            return false;

                        // This touch listener stays on a button that a later redraw turned blank,
                        // because the blank branch clears only the click listener; the index test
                        // keeps such a key from opening a popup.
                        if (action == MotionEvent.ACTION_DOWN && keyButton.getIndex() != -1) {
                            if (mXKPopupWindow == null)
                                showPopupWindow(keyButton);
                        }

                        else if (action == MotionEvent.ACTION_UP) {
                            if (mXKPopupWindow != null) {
                                mXKPopupWindow.dismiss();
                                mXKPopupWindow = null;
                            }

                            // The click is fired from ACTION_UP here because returning true below
                            // consumes the whole gesture, so the button's own click detection
                            // never runs.
                            keyButton.performClick();
                        }

                        return true;
                    }
                });
            }
        }



        // Refresh button
        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            // Click Event
            public void onClick(View v) {
                // The order matters: makeXKKeypadIndex must run before setXKKeypadButtonImage,
                // which reads the new spoken text and blank status. Focus is then moved to a key
                // that is usable in the new layout.
                if (mXKViewType == 1) {
                    mDummyBuffer.setLength(0);
                    mDummyEditText.setText(mDummyBuffer);
                }

                mXKKeypadInterface.clearIndex();
                makeXKKeypadIndex();
                setXKKeypadButtonImage();
                clearButtonFocus();
                setFirstButtonFocus();

                if(mXKKeypadTopLayout != null) {
                    mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());

                    if (mXKEditText.getE2EURL() != null)
                        mXKKeypadTopLayout.refreshSessionTimer(mXKCoreWrapper.getE2ESessionTime());
                }
            }
        });


        // Backspace button
        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            // Click Event
            public void onClick(View v) {
                // The mirror loses a '*' only when it holds one, while deleteIndex is called
                // either way.
                if (mXKViewType == 1) {
                    int length = mDummyBuffer.length();

                    if (length > 0) {
                        mDummyBuffer.deleteCharAt(length-1);
                        mDummyEditText.setText(mDummyBuffer);
                    }
                }
                mXKKeypadInterface.deleteIndex();

                if(mXKKeypadTopLayout != null) {
                    mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
                }
            }
        });


        // Long press on backspace clears the input
        mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {

            // LongClick Event
            public boolean onLongClick(View v) {
                // A long press empties both the mirror and the entered indexes. Returning false
                // leaves the long press unconsumed.
                if (mXKViewType == 1) {
                    mDummyBuffer.setLength(0);
                    mDummyEditText.setText(mDummyBuffer);
                }

                if (mXKKeypadTopLayout != null) {
                    mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
                }

                mXKKeypadInterface.clearIndex();
                return false;
            }
        });


        // Complete button
        mCompleteButton.setOnClickListener(new View.OnClickListener() {

            // Click Event
            public void onClick(View v) {
                String e2eUrl = mXKEditText.getE2EURL();

                if (mXKKeypadTopLayout != null && e2eUrl != null)
                    mXKKeypadTopLayout.endSessionTimer();

                Intent resultIntent = mActivity.getIntent();
                mActivity.setResult(Activity.RESULT_OK, resultIntent);
                mActivity.finish();
            }
        });


        // Shift button
        mShiftButton.setOnClickListener(new View.OnClickListener() {

            // Click event
            public void onClick(View v) {
                // No shift on the symbol keypad
                if (mSymbolMode)
                    return;

                // Toggling redraws every face, since setXKKeypadButtonImage always redraws the
                // number and symbol keys too; of the letters, only their images change with the
                // shift state.
                mShiftMode = !mShiftMode;
                setXKKeypadButtonImage();

                if(mXKKeypadTopLayout != null) {
                    mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
                }
            }
        });


        // Character / symbol keypad switch button
        mSymbolButton.setOnClickListener(new View.OnClickListener() {

            // Click Event
            public void onClick(View v) {
                // Focus is reset because the previously focused key may now show a different face
                // or be blank.
                mSymbolMode = !mSymbolMode;
                setXKKeypadButtonImage();
                clearButtonFocus();
                setFirstButtonFocus();

                if(mXKKeypadTopLayout != null) {
                    mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
                }
            }
        });
    }


    // Set Popup Window
    private void showPopupWindow(XKKeyButton aButton) {
        // This is the button's list position. For rows 0-3 it equals the grid slot, while buttons
        // 44-52 sit one slot to the right because shift comes first in that row.
        int keypadIndex = mXKKeyList.indexOf(aButton);
        int spaceIndex = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount;


        // No popup for the space key
        if (keypadIndex == spaceIndex)
            return;


        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, 10, 0, 0);


        // The clicked image is scaled to normal key size; the larger frame around it comes from
        // the popup background.
        Drawable normalIcon = resizeBackgroundImage(aButton.getClickedImageID(), mXKKeyWidth, mXKKeyHeight);

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundDrawable(normalIcon);


        linearLayout.addView(imageView);


        mXKPopupWindow = new PopupWindow(linearLayout);


        int orientation = mActivity.getResources().getConfiguration().orientation;
        // For an 87 x 133 key the popup is 174 x 266 in portrait. In landscape the width is
        // 87*65/100 + 87 = 56 + 87 = 143.
        int popupWindowHeight = mXKKeyHeight * 2;
        int popupWindowWidth = mXKKeyWidth * 2;
        // With y equal to minus the popup height, the popup ends at the key's bottom edge, so its
        // top half, holding the image at 10 px padding, sits above the key.
        int yPosition = 0 - popupWindowHeight;


        // Popup width in landscape mode
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            popupWindowWidth = mXKKeyWidth * 65 / 100 + mXKKeyWidth;


        mXKPopupWindow.setHeight(popupWindowHeight);
        mXKPopupWindow.setWidth(popupWindowWidth);


        int xPosition = 0;


        // Key in the left column
        if (keypadIndex%mKeypadColumnCount == 0 && keypadIndex != QWERTY_KEYPAD_SHIFT_INDEX+mAddSymbolCount) {
            mPopupWindowBackgroundID = mXKKeypadResources.getQwertyLeftMagImageID();
        }


        // Key in the right column
        else if (keypadIndex%mKeypadColumnCount == mKeypadColumnCount-1) {
            mPopupWindowBackgroundID = mXKKeypadResources.getQwertyRightMagImageID();
            // Right-column keys (10, 21, 32, 43) shift left by the popup's extra width so the
            // right edges meet; for a portrait 87 px key that is -87 against a 174 px popup.
            xPosition = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? popupWindowWidth-mXKKeyWidth : mXKKeyWidth;
        }
        else {
            mPopupWindowBackgroundID = mXKKeypadResources.getQwertyCenterMagImageID();
            // Centring shifts by half the extra width: 87/2 = 43 in portrait, and (143 - 87)/2 =
            // 28 in landscape with the example sizes.
            xPosition = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? (popupWindowWidth-mXKKeyWidth)/2 : mXKKeyWidth/2;
        }

        // Offsets are computed as positive widths and negated once here, because showAsDropDown
        // moves the popup right for a positive x.
        xPosition = 0 - xPosition;


        Drawable backgroundDrawable = resizeBackgroundImage(mPopupWindowBackgroundID, popupWindowWidth, popupWindowHeight);
        linearLayout.setBackgroundDrawable(backgroundDrawable);


        mXKPopupWindow.setContentView(linearLayout);
        // The animation style is looked up by resource name each time a popup is shown.
        int popupAnimationStyleID = mActivity.getResources().getIdentifier("XKKeypadAnimations.PopupWindow", "style", mActivity.getPackageName());
        mXKPopupWindow.setAnimationStyle(popupAnimationStyleID);
        mXKPopupWindow.showAsDropDown(aButton, xPosition, yPosition);
    }


    // Number key images
    private void setNumberButtonImages() {
        // Number keys start at the top row on the symbol keypad
        int startKeyPosition = 0;
        // Each row has eleven slots; the number row's one blank leaves ten number images.
        int endKeyPosition = startKeyPosition+11;

        // On the character keypad the number row follows the symbol row
        if (!mSymbolMode) {
            // On the character face the number row is list positions 11-21, directly after the
            // symbol row.
            startKeyPosition = mAddSymbolCount;
            endKeyPosition = startKeyPosition+11;
        }


        int numberKeypadIndex = 0;

        int[] numberKeypadImageList = mXKKeypadResources.getNumberQwertyImageIDs();
        int[] clickedNumberKeypadImageList = mXKKeypadResources.getClickedNumberQwertyImageIDs();


        for (int i=startKeyPosition; i<endKeyPosition; i++) {


            mXKKeyList.get(i).setSymbolMode(mSymbolMode);

            // Blank key
            if (mXKKeyList.get(i).getIndex() == -1) {
                // A blank face prefers the caller's logo drawable, then the blank resource scaled
                // to key size. If both are null, the button gets explicit key dimensions so it
                // still fills one key's space.
                Drawable backgroundDrawable = mXKBlankLogoImage;

                if (backgroundDrawable == null)
                    backgroundDrawable = resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);


                if (backgroundDrawable == null) {
                    mXKKeyList.get(i).setWidth(mXKKeyWidth);
                    mXKKeyList.get(i).setHeight(mXKKeyHeight);
                }

                mXKKeyList.get(i).setBackground(backgroundDrawable);
                // Blank keys carry no spoken text.
                mXKKeyList.get(i).setContentDescription(null);
            }


            // Number key
            else {
                // numberKeypadIndex counts only non-blank keys, so the image and text arrays are
                // read densely from 0 wherever the blank falls in the row.
                Drawable normalIcon = resizeBackgroundImage(numberKeypadImageList[numberKeypadIndex], mXKKeyWidth, mXKKeyHeight);
                mXKKeyList.get(i).setBackgroundDrawable(normalIcon);
                mXKKeyList.get(i).setClickedImageID(clickedNumberKeypadImageList[numberKeypadIndex]);


                // Accessibility text
                mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[numberKeypadIndex]);
                numberKeypadIndex++;
            }
        }
    }


    // Character key images
    private void setCharacterButtonImages() {
        // 10 + 1 + 11 = 22 up to 53 exclusive: 31 slots, of which five are made blank (one in
        // 22-32, two in 33-43, two in 44-52), leaving 26 letter images.
        int startKeyPosition = QWERTY_KEYPAD_NUMBER_KEY_COUNT+QWERTY_KEYPAD_NUMBER_BLANK_COUNT+mAddSymbolCount;
        int endKeyPosition = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount;


        int qwertyKeypadIndex = 0;


        int[] keypadImageList = null;
        int[] clickedKeypadImageList = null;
        int indexPosition = 0;


        // Upper case images in shift mode
        if (mShiftMode) {
            keypadImageList = mXKKeypadResources.getUpperQwertyImageIDs();
            clickedKeypadImageList = mXKKeypadResources.getClickedUpperQwertyImageIDs();
            // Shifted texts start at 36 and unshifted texts at 10, each running 26 entries,
            // matching the index layout built in setQwertySymbolKeyIndex.
            indexPosition = QWERTY_KEYPAD_KEY_COUNT;
        }

        // Lower case images otherwise
        else {
            keypadImageList = mXKKeypadResources.getLowerQwertyImageIDs();
            clickedKeypadImageList = mXKKeypadResources.getClickedLowerQwertyImageIDs();
            indexPosition = QWERTY_KEYPAD_NUMBER_KEY_COUNT;
        }


        for (int i=startKeyPosition; i<endKeyPosition; i++) {
            // Only letter keys receive setShiftMode; number and symbol keys are told only the
            // symbol mode.
            mXKKeyList.get(i).setShiftMode(mShiftMode);

            mXKKeyList.get(i).setSymbolMode(mSymbolMode);


            // Blank key
            if (mXKKeyList.get(i).getIndex() == -1) {
                Drawable backgroundDrawable = mXKBlankLogoImage;

                if (backgroundDrawable == null)
                    backgroundDrawable = resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);


                if (backgroundDrawable == null) {
                    mXKKeyList.get(i).setWidth(mXKKeyWidth);
                    mXKKeyList.get(i).setHeight(mXKKeyHeight);
                }

                mXKKeyList.get(i).setBackgroundDrawable(backgroundDrawable);
                mXKKeyList.get(i).setContentDescription(null);
            }


            // Character key
            else {
                Drawable normalIcon = resizeBackgroundImage(keypadImageList[qwertyKeypadIndex], mXKKeyWidth, mXKKeyHeight);
                mXKKeyList.get(i).setBackgroundDrawable(normalIcon);
                mXKKeyList.get(i).setClickedImageID(clickedKeypadImageList[qwertyKeypadIndex]);


                // Accessibility text
                mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[indexPosition]);
                qwertyKeypadIndex++;
                indexPosition++;
            }
        }
    }


    // Symbol key images
    private void setSymbolButtonImages() {
        // On the character keypad only the top row holds symbols
        int startKeyPosition = 0;
        // The character face uses positions 0-10 for symbols; the symbol face uses positions
        // 11-52.
        int endKeyPosition = mAddSymbolCount;

        // On the symbol keypad the symbols follow the number row
        if (mSymbolMode) {
            startKeyPosition = mAddSymbolCount;
            endKeyPosition = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount;
        }


        int symbolKeypadIndex = 0;
        // Symbol texts start at 26 + 36 = 62 on both faces and are read consecutively across the
        // non-blank keys.
        int indexPosition = QWERTY_KEYPAD_QWERTY_KEY_COUNT+QWERTY_KEYPAD_KEY_COUNT;


        int[] symbolKeypadImageList = mXKKeypadResources.getSymbolImageIDs();
        int[] clickedSymbolKeypadImageList = mXKKeypadResources.getClickedSymbolImageIDs();


        for (int i=startKeyPosition; i<endKeyPosition; i++) {

            mXKKeyList.get(i).setSymbolMode(mSymbolMode);

            // Blank key
            if (mXKKeyList.get(i).getIndex() == -1) {
                Drawable backgroundDrawable = mXKBlankLogoImage;

                if (backgroundDrawable == null)
                    backgroundDrawable = resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);


                if (backgroundDrawable == null) {
                    mXKKeyList.get(i).setWidth(mXKKeyWidth);
                    mXKKeyList.get(i).setHeight(mXKKeyHeight);
                }


                mXKKeyList.get(i).setBackgroundDrawable(backgroundDrawable);
                mXKKeyList.get(i).setContentDescription(null);
            }


            // Symbol key
            else {
                Drawable normalIcon = resizeBackgroundImage(symbolKeypadImageList[symbolKeypadIndex], mXKKeyWidth, mXKKeyHeight);
                mXKKeyList.get(i).setBackgroundDrawable(normalIcon);
                mXKKeyList.get(i).setClickedImageID(clickedSymbolKeypadImageList[symbolKeypadIndex]);


                // Accessibility text
                mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[indexPosition]);
                symbolKeypadIndex++;
                indexPosition++;
            }
        }
    }

    // Function key and space key images
    private void setFunctionButtonImages() {
        // Refresh and symbol keys span two key widths
        int buttonWidth = (mXKKeyWidth * 2) + mXKKeyWidthMargin;

        Drawable normalIcon = resizeBackgroundImage(mXKKeypadResources.getRefreshImageID(), buttonWidth, mXKKeyHeight);
        mRefreshButton.setBackgroundDrawable(normalIcon);
        mRefreshButton.setContentDescription("\ub9ac\ud504\ub808\uc26c");


        normalIcon = resizeBackgroundImage(mXKKeypadResources.getSymbolImageID(), buttonWidth, mXKKeyHeight);
        mSymbolButton.setBackgroundDrawable(normalIcon);
        mSymbolButton.setContentDescription("\ud2b9\uc218\ubb38\uc790 \uc804\ud658");



        // Complete key spans three key widths
        buttonWidth = (mXKKeyWidth * 3) + (mXKKeyWidthMargin * 2);

        normalIcon = resizeBackgroundImage(mXKKeypadResources.getCloseImageID(), buttonWidth, mXKKeyHeight);
        mCompleteButton.setBackground(normalIcon);
        mCompleteButton.setContentDescription("\uc5d4\ud130");


        int spaceIndex = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount;

        // Space key spans four key widths
        buttonWidth = (mXKKeyWidth * 4) + (mXKKeyWidthMargin * 3);

        normalIcon = resizeBackgroundImage(mXKKeypadResources.getSpaceImageID(), buttonWidth, mXKKeyHeight);

        mXKKeyList.get(spaceIndex).setBackgroundDrawable(normalIcon);
        // The space key's clicked image is the same resource as the idle input image, so pressing
        // space leaves the input view looking idle.
        mXKKeyList.get(spaceIndex).setClickedImageID(mXKKeypadResources.getClickedSpaceImageID());
        mXKKeyList.get(spaceIndex).setContentDescription("\uc2a4\ud398\uc774\uc2a4");




        // Shift key image
        if (mShiftMode) {
            normalIcon = resizeBackgroundImage(mXKKeypadResources.getShiftImageOnID(), mXKKeyWidth, mXKKeyHeight);
            mShiftButton.setContentDescription("\uc18c\ubb38\uc790\ubcc0\uacbd");
        }

        else {
            normalIcon = resizeBackgroundImage(mXKKeypadResources.getmShiftImageOffID(), mXKKeyWidth, mXKKeyHeight);
            mShiftButton.setContentDescription("\ub300\ubb38\uc790\ubcc0\uacbd");
        }

        mShiftButton.setBackground(normalIcon);




        // Backspace key image
        normalIcon = resizeBackgroundImage(mXKKeypadResources.getDeleteImageID(), mXKKeyWidth, mXKKeyHeight);

        mDeleteButton.setBackground(normalIcon);
        mDeleteButton.setContentDescription("\ubc31\uc2a4\ud398\uc774\uc2a4");
    }


    // Image Size Change
    private Drawable resizeBackgroundImage(int resourceId, int width, int height) {
        // Decodes the resource in ARGB_8888, then scales it to exactly width x height with
        // filtering, ignoring the source aspect ratio.
        BitmapFactory.Options bmpFactoryOptions = null;
        Resources resources = null;
        Drawable resizeDrawable = null;

        try {
            bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), resourceId, bmpFactoryOptions);

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            resources = mActivity.getResources();
            resizeDrawable = new BitmapDrawable(resources, bitmap);
        }

        catch (NullPointerException e) {}

        return resizeDrawable;
    }


    // Make Index
    public int makeXKKeypadIndex() {
        // The 95 slots are consumed by setQwertySymbolKeyIndex: entries 0-61 feed the first and
        // second values of grid keys, and 62-94 feed the symbol row and the third values.
        int indexCount = 95;
        int indexOption = 0;

        mXKKeypadIndex = new int[indexCount];
        String e2eURL = mXKEditText.getE2EURL();

        // With an E2E URL the array is built by makeIndexE2E with that URL; otherwise by
        // makeIndex.
        if (e2eURL != null)
            mXKKeypadInterface.makeIndexE2E(mXKKeypadIndex, indexCount, indexOption, e2eURL);
        else
            mXKKeypadInterface.makeIndex(mXKKeypadIndex, indexCount, indexOption);


        // Buttons receive their values before the text array is created. The return value is
        // whatever getIndexText reports.
        setQwertySymbolKeyIndex(mXKKeypadIndex);

        // Accessibility text of each key
        mXKKeypadIndexText = new String[indexCount];
        // The text array is created here, so no image setter may run before the first call of this
        // method.
        return mXKKeypadInterface.getIndexText(mXKKeypadIndexText, indexCount, indexOption);
    }


    // Key index setting
    private void setQwertySymbolKeyIndex(int[] aKeypadIndex) {
        // Positions of the blank keys
        int[] blankKeypadPositionArray = new int[7];

        // Positions of the keys that get no third index
        int[] upLineCharacterKeyPositionArray = new int[11];

        int xkKeypadCount = mXKKeyList.size();


        for (int i=0; i<xkKeypadCount; i++) {
            XKKeyButton xkKeyButton = mXKKeyList.get(i);
            // Every button is reset through initKeyButton before new values are assigned.
            xkKeyButton.initKeyButton();
        }


        // initRandom runs before any getRandom draw in this pass.
        mXKKeypadInterface.initRandom();

        // The ranges are list positions 0-10, 11-21, 22-32, 33-43 and 44-52, the last being the
        // nine keys between shift and delete.
        setBlankIndex(blankKeypadPositionArray, 0, 10, 0, 1);
        setBlankIndex(blankKeypadPositionArray, 11, 21, 1, 1);
        setBlankIndex(blankKeypadPositionArray, 22, 32, 2, 1);
        setBlankIndex(blankKeypadPositionArray, 33, 43, 3, 2);
        setBlankIndex(blankKeypadPositionArray, 44, 52, 5, 2);



        upLineCharacterKeyPositionArray[0] = mXKKeypadInterface.getRandom(0, 10);
        upLineCharacterKeyPositionArray[1] = mXKKeypadInterface.getRandom(11, 21);
        upLineCharacterKeyPositionArray[2] = mXKKeypadInterface.getRandom(22, 32);
        // Redraws until the result differs from positions already picked in this row, so rows 2-4
        // each get three different positions.
        do
        {
            upLineCharacterKeyPositionArray[3] = mXKKeypadInterface.getRandom(22, 32);
        }
        while(upLineCharacterKeyPositionArray[3] == upLineCharacterKeyPositionArray[2]);
        do
        {
            upLineCharacterKeyPositionArray[4] = mXKKeypadInterface.getRandom(22, 32);
        }
        while(upLineCharacterKeyPositionArray[4] == upLineCharacterKeyPositionArray[2] || upLineCharacterKeyPositionArray[4] == upLineCharacterKeyPositionArray[3]);

        upLineCharacterKeyPositionArray[5] = mXKKeypadInterface.getRandom(33, 43);
        do
        {
            upLineCharacterKeyPositionArray[6] = mXKKeypadInterface.getRandom(33, 43);
        }
        while(upLineCharacterKeyPositionArray[6] == upLineCharacterKeyPositionArray[5]);
        do
        {
            upLineCharacterKeyPositionArray[7] = mXKKeypadInterface.getRandom(33, 43);
        }
        while(upLineCharacterKeyPositionArray[7] == upLineCharacterKeyPositionArray[5] || upLineCharacterKeyPositionArray[7] == upLineCharacterKeyPositionArray[6]);

        upLineCharacterKeyPositionArray[8] = mXKKeypadInterface.getRandom(44, 52);
        do
        {
            upLineCharacterKeyPositionArray[9] = mXKKeypadInterface.getRandom(44, 52);
        }
        while(upLineCharacterKeyPositionArray[9] == upLineCharacterKeyPositionArray[8]);
        do
        {
            upLineCharacterKeyPositionArray[10] = mXKKeypadInterface.getRandom(44, 52);
        }
        while(upLineCharacterKeyPositionArray[10] == upLineCharacterKeyPositionArray[8] || upLineCharacterKeyPositionArray[10] == upLineCharacterKeyPositionArray[9]);

        int spaceIndex = QWERTY_KEYPAD_SPACE_INDEX+mAddSymbolCount;
        int aSearchQwertyIndex = 0;
        int aQwertyOffsetIndex = 0;
        // Both counters start at 62. aSearchSymbolIndex feeds third values and the space key;
        // aSymbolLineIndex feeds row 0's first and second values.
        int aSearchSymbolIndex = QWERTY_KEYPAD_QWERTY_KEY_COUNT+QWERTY_KEYPAD_KEY_COUNT;
        int aSymbolLineIndex = QWERTY_KEYPAD_QWERTY_KEY_COUNT+QWERTY_KEYPAD_KEY_COUNT;

        // Not reset per key: the space key keeps the value of the previous key
        int keyIndex2 = 0;


        // Blank keys get -1
        for (int i=0; i<=spaceIndex; i++) {
            XKKeyButton keyButton = mXKKeyList.get(i);
            int keyIndex1;
            int keyIndex3 = -1;


            // Blank key
            if (isBlankIndex(blankKeypadPositionArray, 7, i) == true) {
                keyIndex1 = -1;
                keyIndex2 = -1;
            }


            // Space key
            else if (i == spaceIndex)
                keyIndex1 = aKeypadIndex[aSearchSymbolIndex];


            // Symbol row
            else if (i < mAddSymbolCount) {
                keyIndex1 = aKeypadIndex[aSymbolLineIndex];
                keyIndex2 = aKeypadIndex[aSymbolLineIndex];
                aSymbolLineIndex++;
            }


            // Lower and upper case characters
            else {
                keyIndex1 = aKeypadIndex[aQwertyOffsetIndex];
                keyIndex2 = aKeypadIndex[aQwertyOffsetIndex+QWERTY_KEYPAD_QWERTY_KEY_COUNT];
                aQwertyOffsetIndex++;
            }



            // Row 0 takes third values from 0, ten keys reading 0-9. Rows 1-4 have 42 keys minus
            // ten picked positions, so 32 keys plus space read 62-94, exactly filling the 95
            // entries.
            if (isBlankIndex(upLineCharacterKeyPositionArray, 11, i) == false) {

                if (i < mAddSymbolCount) {
                    keyIndex3 = aKeypadIndex[aSearchQwertyIndex];
                    aSearchQwertyIndex++;
                }

                else {
                    keyIndex3 = aKeypadIndex[aSearchSymbolIndex];
                    aSearchSymbolIndex++;
                }
            }

            keyButton.setIndex(keyIndex1, keyIndex2, keyIndex3);
        }
    }

    /**
     * Picks aMaxLength distinct positions by redrawing duplicates, then copies them in from
     * aArrayIndex on. The loop only ends if getRandom can return at least aMaxLength distinct
     * values in the range.
     */
    private void setBlankIndex(int[] inputKeypadPositionArray, int aStartPosition, int aEndPosition, int aArrayIndex, int aMaxLength) {
        int aIndex = 0;
        ArrayList<Integer> doubleCheckList = new ArrayList<Integer>();

        // Pick distinct random positions
        for (int i=0; i<aMaxLength; i++) {
            do {
                aIndex = mXKKeypadInterface.getRandom(aStartPosition, aEndPosition);
            }
            while (doubleCheckList.indexOf(aIndex) != -1);

            doubleCheckList.add(aIndex);
        }


        for (int i=0; i<aMaxLength; i++)
            inputKeypadPositionArray[aArrayIndex+i] = doubleCheckList.get(i);
    }


    /**
     * Recomputes margins and key sizes with the same formulas as initKeypadButton, writes them
     * into the existing row and button params, then redraws. It assumes initKeypad and
     * makeXKKeypadIndex have already run.
     */
    public void changeConfiguration() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen size
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        mXKKeyWidthMargin = (int)(deviceWidth * 1.0f) / 100;
        mXKKeyHeightMargin = (int)(deviceHeight * 0.5f) / 100;
        mXKKeypadHeight = deviceHeight * 45 / 100;

        // Key size fitted to the screen
        mXKKeyHeight = ( mXKKeypadHeight-((mKeypadRowCount+1)*mXKKeyHeightMargin) ) / mKeypadRowCount;
        mXKKeyWidth = (deviceWidth - ((mKeypadColumnCount+1)*mXKKeyWidthMargin) ) / mKeypadColumnCount;


        // Row layout margins
        for (int i=0; i<mKeypadLayoutList.size(); i++) {
            LinearLayout linearLayout = mKeypadLayoutList.get(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();

            params.topMargin = mXKKeyHeightMargin;
            linearLayout.setLayoutParams(params);


            if (i == mKeypadRowCount-1)
                linearLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
            else
                linearLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);
        }


        // Key button margins
        int spaceKeyIndex = 42+mAddSymbolCount;

        for (int i=0; i<mXKKeyList.size(); i++) {
            XKKeyButton keyButton = mXKKeyList.get(i);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)keyButton.getLayoutParams();
            layoutParams.height = mXKKeyHeight;


            // No left margin for the first key of a row and the space key
            if ((i % mKeypadColumnCount == 0) || (i == spaceKeyIndex))
                layoutParams.leftMargin = 0;
            else
                layoutParams.leftMargin = mXKKeyWidthMargin;

            keyButton.setLayoutParams(layoutParams);
        }


        // Refresh key
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mRefreshButton.getLayoutParams();
        layoutParams.height = mXKKeyHeight;
        layoutParams.rightMargin = mXKKeyWidthMargin;
        mRefreshButton.setLayoutParams(layoutParams);

        // Shift key
        layoutParams = (LinearLayout.LayoutParams)mShiftButton.getLayoutParams();
        layoutParams.height = mXKKeyHeight;
        layoutParams.rightMargin = mXKKeyWidthMargin;
        mShiftButton.setLayoutParams(layoutParams);

        // Symbol key
        layoutParams = (LinearLayout.LayoutParams)mSymbolButton.getLayoutParams();
        layoutParams.height = mXKKeyHeight;
        layoutParams.rightMargin = mXKKeyWidthMargin;
        mSymbolButton.setLayoutParams(layoutParams);

        // Backspace key
        layoutParams = (LinearLayout.LayoutParams)mDeleteButton.getLayoutParams();
        layoutParams.height = mXKKeyHeight;
        layoutParams.leftMargin = mXKKeyWidthMargin;
        mDeleteButton.setLayoutParams(layoutParams);

        // Complete key
        layoutParams = (LinearLayout.LayoutParams)mCompleteButton.getLayoutParams();
        layoutParams.height = mXKKeyHeight;
        layoutParams.leftMargin = mXKKeyWidthMargin;
        mCompleteButton.setLayoutParams(layoutParams);


        // Key sizes changed, so reload the images
        setXKKeypadButtonImage();
    }


    /**
     * Linear search over the first aMaxLength entries, used both for the 7 blank positions and for
     * the 11 positions that get no third value.
     */
    private boolean isBlankIndex(int[] inputKeypadPositionArray, int aMaxLength, int position) {
        boolean returnState = false;

        for (int i=0; i<aMaxLength; i++) {
            if (inputKeypadPositionArray[i] == position) {
                returnState = true;
                break;
            }
        }

        return returnState;
    }


    /* Get Methods */
    public int getXKKeypadHeight() {
        // Derived from screen height in initKeypadButton and changeConfiguration; it stays 0 until
        // initKeypad runs.
        return mXKKeypadHeight;
    }

    public ArrayList<LinearLayout> getXKKeypadLayoutList() {
        // Returns the list itself, which is null until initKeypad; the rows hold no buttons until
        // setXKKeypad.
        return mKeypadLayoutList;
    }


    /* Set Methods */
    public void setXKEditText(XKEditText aEditText) {
        // Leaves mDummyEditText unset, so view type 1 needs the two-argument form instead.
        mXKEditText = aEditText;
    }


    public void setXKEditText(XKEditText aEditText, EditText dummyEditText) {
        mXKEditText = aEditText;
        mDummyEditText = dummyEditText;
    }


    public void setXKCoreWrapper(XKCoreWrapper aXKCoreWrapper) {
        // Must be set before initKeypad, which passes it to the XKKeypadInterface constructor.
        mXKCoreWrapper = aXKCoreWrapper;
    }


    public void setXKBlankLogoImage(Drawable aBlankLogoImageID) {
        // One drawable serves as the background of every blank key; null makes them fall back to
        // the scaled blank resource.
        mXKBlankLogoImage = aBlankLogoImageID;
    }

}
