/*
 * Countdown timer that ignores ticks and, once the full duration has elapsed, calls
 * setSlideOpen(false) on the auth fragment.
 */
package com.ai.mcard;

import android.os.CountDownTimer;

public class TimeoutTimer extends CountDownTimer {
	public final AuthFragment fragment;

	public TimeoutTimer(AuthFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}

	@Override
	public void onFinish() {
		this.fragment.setSlideOpen(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
