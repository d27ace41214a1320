/*
 * Static helpers that take an Activity and keep no state of their own, so they can be called in
 * any order. One starts an activity from an intent action string, two toggle the soft keyboard
 * only when a view has focus, and decode reverses a two-key XOR over a string.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.nortevia.xecure.util.XActivityIDs;

public class ActivityKeyboardHelper {

    public static void startActivityById(Activity activity) {
        // The Intent gets only an action and no component, so the system picks the target activity
        // by that action.
        activity.startActivity(new Intent(XActivityIDs.decodeString("")));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // When no view has focus, the toggle is skipped entirely.
        if (activity.getCurrentFocus() != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        if (activity.getCurrentFocus() != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /** Decodes a string by XOR-ing its characters from the end with two alternating keys. */
    public static String decode(Object input) {
        // A non-String argument makes this cast throw ClassCastException.
        String encoded = (String) input;
        int length = encoded.length();
        char[] chars = new char[length];
        int index = length - 1;
        // Walks back from the last character two at a time: the character at index gets key 0x11
        // and the one before it gets 0x78. Keys therefore depend on distance from the end; for
        // length 3, indices 2, 1, 0 get 0x11, 0x78, 0x11.
        while (index >= 0) {
            char current = encoded.charAt(index);
            int next = index - 1;
            chars[index] = (char) (current ^ 0x11);
            // Stops after index 0 is handled when the length is odd, where the final step used key
            // 0x11.
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (encoded.charAt(next) ^ 0x78);
        }
        return new String(chars);
    }
}
