/*
 * Handles a broadcast by reading a long extra from its intent and starting the BarcodeFragment
 * timer with it. A missing extra gives 0.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LongExtraReceiver extends BroadcastReceiver {
    public final BarcodeFragment barcodeFragment;

    public LongExtraReceiver(BarcodeFragment barcodeFragment) {
        this.barcodeFragment = barcodeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long time = intent.getLongExtra(StringDecoder.decode(""), 0);
        barcodeFragment.startTimer(time);
    }
}
