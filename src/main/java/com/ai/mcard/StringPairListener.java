/*
 * Callback that delivers one result made of two strings.
 */
package com.ai.mcard;

public interface StringPairListener {
    void onResult(String first, String second);
}
