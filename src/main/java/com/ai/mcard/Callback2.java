package com.ai.mcard;

/** A result handed back to the caller once a popup or check has finished. */
public interface Callback2<T> {
    /**
     * Called with the outcome; checkWithCallback uses T = Boolean.
     */
    void onResult(T result);
}
