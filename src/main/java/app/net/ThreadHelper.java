package app.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task after the current one, on the main thread.
 */
public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable task) {
        MAIN.post(task);
    }
}
