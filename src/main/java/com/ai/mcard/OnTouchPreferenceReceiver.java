package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.ui.blur.Blur;
import com.google.zxing.client.android.encode.BarcodeEncoder;

/**
 * Broadcast receiver that, on each broadcast it gets, logs the event and syncs the OnTouch
 * fragment's toggle with the saved on-touch preference.
 */
public class OnTouchPreferenceReceiver extends BroadcastReceiver {
    public final OnTouchFragment onTouchFragment;

    public OnTouchPreferenceReceiver(OnTouchFragment onTouchFragment) {
        this.onTouchFragment = onTouchFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(BarcodeEncoder.decodeString(""), Blur.decode(""));
        // The preference is read through the fragment's activity field, so that field must be set
        // before a broadcast arrives.
        this.onTouchFragment.setToggleState(Preference.isEnabledOntouch(this.onTouchFragment.activity));
    }
}
