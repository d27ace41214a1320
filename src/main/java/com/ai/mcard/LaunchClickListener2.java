/*
 * Click handler on an OfflinePaymentFragment that opens the barcode screen for the fragment's card
 * number with request code 1001, passing the countdown timer's remaining time.
 */
package com.ai.mcard;

import android.view.View;

/**
 * 결제 화면에서 Barcode 실행을 위한 Click 리스너
 */
public class LaunchClickListener2 implements View.OnClickListener {

    public final OfflinePaymentFragment owner;

    public LaunchClickListener2(OfflinePaymentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        BarcodeFragment.showCodeFromActivityTimed(owner.getActivity(), 1001, owner.cardNumber, true, true, owner.countdownTimer.getRemaining());
    }
}
