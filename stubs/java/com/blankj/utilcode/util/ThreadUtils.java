// Stand-in for com.blankj.utilcode.util.ThreadUtils (AndroidUtilCode): the main thread and its
// Handler.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** runOnUiThread under its shortened name. */
    public static void a(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** The main-thread Handler (getMainHandler). */
    public static Handler b() {
        return MAIN;
    }
}
