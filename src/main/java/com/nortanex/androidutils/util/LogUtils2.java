/*
 * Thin wrappers over android.util.Log. Every message passes through String.valueOf, so a null
 * message is logged as the text null.
 */
package com.nortanex.androidutils.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils2 {
    private static final String TAG = "tio";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
