/*
 * Single-method callback for passing a changed integer value to a listener.
 */
package com.ai.mcard;

public interface ValueChangedListener {
    void onValueChanged(int value);
}
