/*
 * Counts elapsed seconds on a java.util.Timer background thread and reports each count to a
 * listener; start always calls stop first, so only one timer and task are alive at once.
 */
package com.nortanex.audiorecord.internal;

import java.util.Timer;
import java.util.TimerTask;

public class SecondTimer {
    private Timer timer;
    private TimerTask task;

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void start(final TickListener listener) {
        // Cancels any earlier run, so a fresh task is built and its count restarts from zero.
        stop();

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                private int count;

                @Override
                public void run() {
                    count++;
                    if (listener != null) {
                        listener.onTick(count);
                    }
                }
            };
        }

        // The first tick comes after one second and then every second, so onTick receives 1, 2, 3
        // and so on, on the timer thread rather than the UI thread.
        timer.schedule(task, 1000, 1000);
    }

    public interface TickListener {
        // 一秒回调一次
        void onTick(int second);
    }
}
