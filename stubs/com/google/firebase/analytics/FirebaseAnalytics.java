// Stand-in for Firebase Analytics (not served): logged events are kept in memory, and the app
// instance id is a random id made once per process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    public final List<Bundle> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Kept in memory only; real Firebase Analytics uploads logged events.
     */
    public void logEvent(String name, Bundle params) {
        Bundle event = params != null ? new Bundle(params) : new Bundle();
        event.putString("event", name);
        synchronized (events) {
            events.add(event);
        }
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }
}
