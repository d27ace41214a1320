/*
 * Creates a Volley RequestQueue. With no delivery it uses Volley's default queue. Otherwise it
 * builds one with a disk cache under the app cache's "volley" directory, a HurlStack network, four
 * dispatcher threads and the caller's delivery.
 */
package com.talnolix.mcard.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * Builds a started Volley queue; a given ResponseDelivery replaces Volley's main-thread delivery.
 */
public class VolleyHelper {

    public static RequestQueue newRequestQueue(Context context, ResponseDelivery delivery) {
        if (delivery == null) {
            return Volley.newRequestQueue(context);
        }
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()), 4, delivery);
        // The queue is started here, so callers can add requests at once, just as with the default
        // path.
        queue.start();
        return queue;
    }
}
