/*
 * Two completion callbacks: one carries a time in milliseconds, the other carries nothing.
 */
package com.ai.mcard;

public interface TimerCallback{
    void onFinishedAt(long timeMillis);
    void onFinished();
}
