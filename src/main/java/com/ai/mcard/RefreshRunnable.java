/*
 * Runnable that, when run, reports a true result through owner.callback.onResult.
 */
package com.ai.mcard;

public class RefreshRunnable implements Runnable {
	public final PopupFetchTask2 owner;

	public RefreshRunnable(PopupFetchTask2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.callback.onResult(true);
	}
}
