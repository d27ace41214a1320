/*
 * Counts a number of seconds down on its own background thread, polling the clock every 10 ms.
 * Each time the whole-second remainder changes, it broadcasts the value as an Intent and notifies
 * the listener. start2 records the start time and launches the thread; the loop ends once running
 * is cleared, which tick does itself when time is up. Listener callbacks therefore arrive on that
 * background thread, not the caller's.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.Intent;

public class CountdownTimer implements Runnable {
    private Context appContext;
    private long durationSec;
    private TimerCallback listener;
    private boolean running;
    private long remaining;
    public static final String ACTION_TICK = CouponConstants.decode("");
    public static final String EXTRA_REMAINING = BitmapCallback.decode("");
    private long startTime;

    public CountdownTimer(Context context) {
        this.appContext = context;
    }

    public synchronized void start2(long seconds) {
        this.running = true;
        this.durationSec = seconds;
        // Backdating the start by 200 ms makes each second tick over early. For 3 s, remaining
        // reads 3 at once, 2 after 0.8 s, and the timer ends after about 2.8 s.
        this.startTime = System.currentTimeMillis() - 200L;
        new Thread(this).start();
    }

    public synchronized void stop() {
        this.running = false;
    }

    public void setListener(TimerCallback callback) {
        this.listener = callback;
    }

    /**
     * @return remaining time in sec
     */
    public long getRemaining() {
        return remaining;
    }

    @Override
    public void run() {
        while (this.running) {
            tick();
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 타이머 상태를 전파
     */
    public void broadcastRemaining() {
        if (!this.running)
            return;
        if (this.appContext == null)
            return;
        Intent intent = new Intent(ACTION_TICK);
        intent.putExtra(EXTRA_REMAINING, this.remaining);
        appContext.sendBroadcast(intent);
    }

    public void tick() {
        long diff = System.currentTimeMillis() - this.startTime;
        long sec = diff / 1000;

        // A duration of 0 or less finishes on the first tick.
        if (sec >= this.durationSec) {
            // end of timer
            remaining = 0;
            // Must run before stop(), because broadcastRemaining returns early once running is
            // false.
            broadcastRemaining();
            stop();
            if (this.listener != null) {
                this.listener.onFinishedAt(this.remaining);
                this.listener.onFinished();
            }
        } else {
            // do normal process
            long _remain = this.durationSec - sec;
            // Reports only when the whole-second value changes, so 10 ms polling yields one update
            // per second.
            if (this.remaining != _remain) {
                this.remaining = _remain;
                broadcastRemaining();
                if (this.listener != null) {
                    this.listener.onFinishedAt(this.remaining);
                }
            }
        }
    }
}
