/*
 * Single-method callback that hands one boolean result back to its caller.
 */
package com.ai.mcard;

public interface BooleanCallback {
    void onResult(boolean result);
}
