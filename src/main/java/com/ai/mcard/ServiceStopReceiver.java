/*
 * Broadcast receiver that stops the quick menu service when triggered, marking restarts as blocked
 * first.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.quickmenu.QuickMenuService;

public class ServiceStopReceiver extends BroadcastReceiver {
    public final QuickMenuService service;

    public ServiceStopReceiver(QuickMenuService quickMenuService) {
        this.service = quickMenuService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is set before stopSelf, so it is already true when the stop is requested.
        this.service.restartBlocked = true;
        this.service.stopSelf();
    }
}
