/*
 * Handles an incoming intent that carries notification data by showing it to the user as a banner,
 * on the IntentService worker thread.
 */
package com.talnolix.mcard.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.ai.mcard.PushNotifier;
import com.ai.mcard.StringDecoder;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.data.NotificationData;

public class NotificationService extends IntentService {


    /**
     * The system needs this no-argument constructor to create the service, and it takes the worker
     * name from StringDecoder.
     */
    public NotificationService() {
        this(StringDecoder.decode(""));
    }

    public NotificationService(String name) {
        super(name);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        boolean useLog = Environment.USE_LOG;
        NotificationData data = (NotificationData) intent.getSerializableExtra("NotificationData");
        // The notification payload arrives under the "NotificationData" extra and is passed as-is
        // to PushNotifier.
        PushNotifier notifier = new PushNotifier(this, data);
        notifier.showBannerNotification();
    }
}
