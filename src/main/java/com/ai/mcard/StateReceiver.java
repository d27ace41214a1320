/*
 * Broadcast receiver for the join flow that reacts once to one specific action. It reads an int
 * extra and either requests SMS authentication or shows the push-enabled notice on the JoinHelper.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StateReceiver extends BroadcastReceiver {

    public final JoinHelper monitor;

    public StateReceiver(JoinHelper monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CouponMapper2.decode("").equals(intent.getAction())) {
            // The flag is set before acting, so later broadcasts are ignored until something
            // clears it.
            if (!monitor.skipPushCheck) {
                monitor.skipPushCheck = true;
                boolean pushEnableType = false;
                // A missing extra defaults to 1, so only an explicit 0 leads to the SMS request,
                // and requestSmsAuth therefore always receives true.
                if (intent.getIntExtra(StringDecryptor.decrypt(""), 1) == 0) {
                    pushEnableType = true;
                }
                if (pushEnableType) {
                    monitor.requestSmsAuth(pushEnableType);
                } else {
                    monitor.showPushEnabledNotice();
                }
            }
        }
    }
}
