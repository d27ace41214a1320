// Stand-in for Google Analytics (play-services-analytics), whose implementation is not served:
// it only keeps the number of activities the app reports as started.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int startedActivities;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        startedActivities++;
    }

    public void reportActivityStop(Activity activity) {
        if (startedActivities > 0) startedActivities--;
    }
}
