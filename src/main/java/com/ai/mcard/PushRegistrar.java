package com.ai.mcard;

import android.content.Context;

import m.client.push.library.PushManager;

/** Registers the member with the push service (push agreed) or removes the registration. */
public class PushRegistrar {

    /**
     * Register and unregister pass the same three values straight to PushManager.
     */
    public void register(Context context, String custNo, String custName) {
        PushManager.getInstance().registerPushUser(context, custNo, custName);
    }

    public void unregister(Context context, String custNo, String custName) {
        PushManager.getInstance().unregisterPushUser(context, custNo, custName);
    }

    /**
     * Only a cast: null passes through and a non-String throws ClassCastException.
     */
    public static String decodeString(Object s) {
        return (String) s;
    }
}
