package com.ai.mcard;

/** Callback receiving a pair of int values. */
public interface ValueCallback {
    void onValuesChanged(int current, int delta);
}
