/*
 * Keeps at most one loading dialog open and can tell the activity that opened it when it goes
 * away. show2 creates the dialog only if none is open and records that activity as the callback.
 * hide dismisses the dialog silently, and hideAndNotify dismisses it and reports false to the
 * callback.
 */
package com.ai.mcard;

import android.app.Activity;

import com.talnolix.mcard.ui.dialog.HLoadingDialog;

public class ProgressDialogHelper {

    private BooleanCallback listener;
    private HLoadingDialog dialog;

    public ProgressDialogHelper(){
        hide();
    }

    /**
     * 진행 Dialog를 보여준다.
     *
     * @param activity context
     */
    public void show2(Activity activity) {
        if (dialog == null) {
            dialog = new HLoadingDialog(activity);
            dialog.show();
            // The activity must implement BooleanCallback, or this cast throws ClassCastException
            // after the dialog is already on screen.
            listener = (BooleanCallback) activity;
        }
    }

    /**
     * 진행 Dialog를 가린다.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Dialog 가린 후 호출 Activity에 알려준다.
     */
    public void hideAndNotify() {
        // The callback is notified only when a dialog was open, so a second call does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Applies an alternating two-key XOR from the last character backward: the last character uses
     * 116, the one before it uses 5, and so on. Because XOR is its own inverse, the same call also
     * encodes.
     */
    public static String decode(Object obj) {
        String message = (String)obj;
        int key1 = 5;
        int key2 = 116;
        char[] chars = new char[message.length()];
        int i = chars.length - 1;
        while (i >= 0) {
            chars[i] = (char)(message.charAt(i) ^ key2);
            --i;
            if (i >= 0) {
                chars[i] = (char)(message.charAt(i) ^ key1);
                --i;
            }
        }
        return new String(chars);
    }
}
