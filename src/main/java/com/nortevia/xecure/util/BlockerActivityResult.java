package com.nortevia.xecure.util;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;

/** The result a blocker activity hands back to the thread waiting in BlockerActivityUtil. */
public class BlockerActivityResult {
	private final CountDownLatch mDone = new CountDownLatch(1);
	/**
	 * This stays the result when the activity finishes without setting one.
	 */
	private int mResultCode = Activity.RESULT_CANCELED;
	private Intent mData;

	public void setBlockerResult(int resultCode) {
		mResultCode = resultCode;
	}

	public void setBlockerResult(int resultCode, Intent data) {
		mResultCode = resultCode;
		mData = data;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public Intent getData() {
		return mData;
	}

	void await() {
		try {
			mDone.await();
		} catch (InterruptedException e) {
			// On interrupt the wait ends early, with the result as it stands and the interrupt
			// flag restored.
			Thread.currentThread().interrupt();
		}
	}

	void release() {
		mDone.countDown();
	}
}
