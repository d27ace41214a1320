/*
 * Converts between density-independent pixels and pixels using the system display metrics rather
 * than an app context, and reverses a character-level XOR scheme on strings.
 */
package com.ai.mcard;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the float result is truncated, so 10 dp at density
     * 1.5 gives 15 and 3 dp at 1.5 gives 4, not 4.5.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1,dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(1, dp, Resources.getSystem().getDisplayMetrics());
    }



    public static float pxToDp(float px) {
        // Float division keeps fractional scales: at 480 dpi the factor is 480/160 = 3.0, so 30 px
        // gives 10 dp.
        float density  = Resources.getSystem().getDisplayMetrics().densityDpi;
        return px / (density / 160);
    }

    // walks the string from the end, XOR-ing characters alternately with 39 and 99
    public static String unscramble(Object encoded) {
        char current;
        int next;
        // The argument must be a String: any other type throws ClassCastException and null throws
        // NullPointerException; an empty string returns an empty string.
        int length = ((String)encoded).length();
        char[] decoded = new char[length];
        int index;
        // Each pass handles one pair from the end: for length 3, index 2 is XOR-ed with 39, index
        // 1 with 99, then index 0 with 39 before next becomes -1 and the loop breaks.
        for(index = length - 1; index >= 0; index = next - 1) {
            current = ((String)encoded).charAt(index);
            next = index - 1;
            decoded[index] = ((char)(current ^ 39));
            if(next < 0) {
                break;
            }

            index = next - 1;
            decoded[next] = ((char)(((String)encoded).charAt(next) ^ 99));
        }

        return new String(decoded);
    }
}
