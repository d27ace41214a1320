/*
 * Volley error listener that, on any failed request, makes its PushNotifier show a notification
 * with a null argument.
 */
package com.ai.mcard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorCallbackListener implements Response.ErrorListener {
    /** 외부클래스 PushNotifier 선언 */
    public final PushNotifier host;

    public ErrorCallbackListener(PushNotifier host) { this.host = host; }

    @Override
    public void onErrorResponse(VolleyError volleyError) {this.host.showNotification(null); }
}
