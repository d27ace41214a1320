package com.nortevia.xecurekeypad;

import android.content.Context;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A keypad key that holds only the core's index of its character (normal, shift and symbol
 * layer; -1 for a blank key), the image shown while it is pressed, and its press popup.
 */
public class XKKeyButton extends Button {
	private int mNormalIndex = -1;
	private int mShiftIndex = -1;
	private int mSymbolIndex = -1;
	private boolean mShiftMode = false;
	private boolean mSymbolMode = false;
	private int mClickedImageID = 0;
	private PopupWindow mPopupWindow = null;
	private int mPopupX = 0;
	private int mPopupY = 0;

	public XKKeyButton(Context context) {
		super(context);
	}

	public void initKeyButton() {
		mNormalIndex = mShiftIndex = mSymbolIndex = -1;
		mShiftMode = mSymbolMode = false;
		// The popup and its offsets are kept; only the indexes, modes and pressed image are reset.
		mClickedImageID = 0;
	}

	public void setIndex(int index) {
		// Sets only the normal layer; the shift and symbol layers keep their indexes.
		mNormalIndex = index;
	}

	public void setIndex(int normalIndex, int shiftIndex, int symbolIndex) {
		mNormalIndex = normalIndex;
		mShiftIndex = shiftIndex;
		mSymbolIndex = symbolIndex;
	}

	// the index of the layer shown
	public int getIndex() {
		// Symbol mode wins: with both modes on, the symbol index is returned.
		if (mSymbolMode) return mSymbolIndex;
		return mShiftMode ? mShiftIndex : mNormalIndex;
	}

	public void setShiftMode(boolean shiftMode) {
		mShiftMode = shiftMode;
	}

	public void setSymbolMode(boolean symbolMode) {
		mSymbolMode = symbolMode;
	}

	public void setClickedImageID(int imageID) {
		mClickedImageID = imageID;
	}

	public int getClickedImageID() {
		return mClickedImageID;
	}

	public void setPopupWindow(PopupWindow popupWindow, int xOffset, int yOffset) {
		mPopupWindow = popupWindow;
		mPopupX = xOffset;
		mPopupY = yOffset;
	}

	public void showPopupWindow() {
		// The offsets are from the button's bottom-left corner; without a popup this does nothing.
		if (mPopupWindow != null) mPopupWindow.showAsDropDown(this, mPopupX, mPopupY);
	}

	public void dismissPopupWindow() {
		if (mPopupWindow != null) mPopupWindow.dismiss();
	}
}
