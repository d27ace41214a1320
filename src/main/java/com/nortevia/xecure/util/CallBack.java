package com.nortevia.xecure.util;

/** Called by a screen when its task is done. */
public interface CallBack {
	/**
	 * Takes no arguments; a screen signals only that its task finished.
	 */
	void onCallBack();
}
