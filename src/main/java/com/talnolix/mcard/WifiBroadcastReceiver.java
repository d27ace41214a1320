/*
 * Opens HCELockScreenActivity whenever a broadcast reports a network of type 1, the value of
 * ConnectivityManager.TYPE_WIFI, in the connected state.
 */
package com.talnolix.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without network info, of another type, or still connecting, starts nothing.
        if (networkInfo != null && networkInfo.getType() == 1 && networkInfo.isConnected()) {
            WifiManager manager = context.getSystemService(WifiManager.class);
            manager.getConnectionInfo().getSSID();

            Intent lockScreenIntent = new Intent(context, HCELockScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreenIntent);
        }
    }
}
