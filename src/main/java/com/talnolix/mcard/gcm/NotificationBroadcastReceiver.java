package com.talnolix.mcard.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.network.data.NotificationData;

/** Receives a push notification broadcast while a screen is open and hands it to that screen. */
public abstract class NotificationBroadcastReceiver extends BroadcastReceiver {

    public abstract void showNotification(Context context, NotificationData notificationData);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra passes null, so showNotification must accept null.
        showNotification(context, (NotificationData) intent.getSerializableExtra("NotificationData"));
    }
}
