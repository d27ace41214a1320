/*
 * Receives a broadcast and only logs its arrival along with one string extra read from the intent.
 * It changes no state of the payment history fragment.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.log.Logger;

public class NotificationLogReceiver extends BroadcastReceiver {
    public final PaymentHistoryFragment host;

    public NotificationLogReceiver(PaymentHistoryFragment paymentHistoryFragment) {
        this.host = paymentHistoryFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(ExtraKeyStrings.decode(""), StringDecryptor.decrypt(""));
        // getStringExtra gives null when the extra is absent, and that null is logged as it is.
        String str = intent.getStringExtra(ExtraKeyStrings.decode(""));
        Logger.log(StringDecryptor.decrypt(""), ExtraKeyStrings.decode("") + str);
    }
}
