/*
 * Writes the IM client's lines to the Android log under one tag, but only while the enabled flag
 * is set; log and info both use info level.
 */
package com.nortanex.imclient.utils;

import android.util.Log;

/**
 * Log of the IM client; silent unless enabled (BaseIMClient.setDebug).
 */
public class LoggerUtils {
    private static final String TAG = "TioIM";
    /**
     * Volatile, so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        LoggerUtils.enabled = enabled;
    }

    public static void log(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }
}
