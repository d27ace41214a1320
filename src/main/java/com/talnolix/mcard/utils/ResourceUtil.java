package com.talnolix.mcard.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Resource lookups for the screens. Only the amount typeface lives here.
 */
public class ResourceUtil {
    /** The typeface for amounts; the app ships no font file, so the system bold face is used. */
    public static Typeface getFont(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}
