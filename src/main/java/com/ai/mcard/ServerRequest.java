/*
 * Holds request state (activity, application context, url, session key, response and dialog texts)
 * and runs a PopupFetchTask with the given text and callback. It also offers a static character
 * transform.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;

import java.net.URL;

import org.json.JSONObject;

public class ServerRequest {
    Activity activity;
    Context appContext;
    URL url;
    String sessionKey;
    JSONObject responseJson;
    String title;
    String message;

    public ServerRequest(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    public void runRequest(String text, Callback2<Boolean> callback) {
        PopupFetchTask task = new PopupFetchTask(this, text, callback);
        task.execute();
    }

    /**
     * Casts ref to String, then walks from the last character backwards, XORing alternately with
     * 0x13 and 0x64. The last character always uses 0x13; e.g. for length 3, indexes 2, 1 and 0
     * use 0x13, 0x64 and 0x13. The output has the same length as the input.
     */
    public static String decryptString(Object ref) {
        String encrypted = (String) ref;
        int length = encrypted.length();
        char[] result = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char c = encrypted.charAt(index);
            result[index--] = (char) (c ^ 0x13);
            if (index < 0) {
                break;
            }
            c = encrypted.charAt(index);
            result[index--] = (char) (c ^ 0x64);
        }
        return new String(result);
    }
}
