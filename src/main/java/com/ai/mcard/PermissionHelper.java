/*
 * Wraps a Context and checks runtime permissions through ContextCompat for whichever context the
 * caller passes.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Checks whether the app holds runtime permissions (the CS centre's call permission). */
public class PermissionHelper {
    public final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when every named permission is granted; the first one that is not granted
     * returns false at once, and an empty list returns true.
     */
    public static boolean hasPermissions(PermissionHelper helper, Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
