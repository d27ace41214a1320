/*
 * Passes a bitmap delivered by a Volley request to the PushNotifier, which then shows a
 * notification with that image.
 */
package com.ai.mcard;

import android.graphics.Bitmap;

import com.android.volley.Response;

public class BitmapResponseListener implements Response.Listener<Bitmap> {
    public final PushNotifier callback;

    public BitmapResponseListener(PushNotifier callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Bitmap response) {
        callback.showNotification(response);
    }
}
