/*
 * Hands the caller's live objects to the full-screen keypad without serializing them.
 * writeToParcel stores this very instance in a static table under a new int key and writes only
 * that key. CREATOR removes and returns the same instance, so this only works inside one process.
 * An entry stays in the table until its key is read.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * What XKKeypadFullView needs from its caller. It holds live objects (the caller, its edit text and
 * core), so it crosses the Intent by a key into this process's table of sent parameters.
 */
public class XKParcelableParams implements Parcelable {
	/**
	 * Instances written to a Parcel but not yet read back, by key; guarded by its own lock.
	 */
	private static final Map<Integer, XKParcelableParams> sSent = new HashMap<>();
	private static int sNextKey = 0;

	private final Activity mActivity;
	private final XKEditText mXKEditText;
	private final XKCoreWrapper mXKCoreWrapper;
	private final Drawable mBlankLogoImage;
	private final int mBackgroundColor;

	public XKParcelableParams(Activity activity, XKEditText xkEditText, XKCoreWrapper xkCoreWrapper,
			Drawable blankLogoImage, int backgroundColor) {
		mActivity = activity;
		mXKEditText = xkEditText;
		mXKCoreWrapper = xkCoreWrapper;
		mBlankLogoImage = blankLogoImage;
		mBackgroundColor = backgroundColor;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public XKEditText getXKEditText() {
		return mXKEditText;
	}

	public XKCoreWrapper getXKCoreWrapper() {
		return mXKCoreWrapper;
	}

	public Drawable getBlankLogoImage() {
		return mBlankLogoImage;
	}

	// -1 for none
	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		synchronized (sSent) {
			// Keys count up from 0 under the lock, so writing the same object twice gives two
			// keys, each good for one read.
			int key = sNextKey++;
			sSent.put(key, this);
			dest.writeInt(key);
		}
	}

	public static final Parcelable.Creator<XKParcelableParams> CREATOR = new Parcelable.Creator<XKParcelableParams>() {
		@Override
		public XKParcelableParams createFromParcel(Parcel in) {
			synchronized (sSent) {
				// remove, not get: reading the same key a second time returns null.
				return sSent.remove(in.readInt());
			}
		}

		@Override
		public XKParcelableParams[] newArray(int size) {
			return new XKParcelableParams[size];
		}
	};
}
