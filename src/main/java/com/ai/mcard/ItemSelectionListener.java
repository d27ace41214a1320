/*
 * Callback that reports a selection change together with a string value.
 */
package com.ai.mcard;

public interface ItemSelectionListener {
    void onItemSelected(boolean selected, String str);
}
