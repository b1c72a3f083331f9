/*
 * Writes debug messages to Logcat under the fixed tag "michat".
 */
package com.jalnetra.michat.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils {
    private static final String TAG = "michat";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
