/*
 * Sets SettingFragment's quick-menu toggle from broadcasts whose action matches a decoded name,
 * ignoring case. An int extra read with default 1 decides the state: 2 or 3 turn it on, 1 or 4
 * turn it off, and other values leave it unchanged. A missing extra counts as 1 and turns it off.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.GA.GAManager;

public class NetworkStateReceiver extends BroadcastReceiver {
    public final SettingFragment owner;

    public NetworkStateReceiver(SettingFragment settingFragment) {
        this.owner = settingFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(GAManager.decodeString(""))) {
            int intExtra = intent.getIntExtra(ServerRequest.decryptString(""), 1);
            if (intExtra == 2 || intExtra == 3) {
                this.owner.setQuickMenuToggle(true);
            } else if (intExtra == 1 || intExtra == 4) {
                this.owner.setQuickMenuToggle(false);
            }
        }
    }
}
