// Stand-in for com.blankj.utilcode.util.LogUtils (AndroidUtilCode): android.util.Log under the
// caller's class name (shortened names: b = info, c = error).
package com.blankj.utilcode.util;

import android.util.Log;

/**
 * Unlike AndroidUtilCode, this logs just the space-joined text, with no border, thread/caller
 * header or log switch.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void b(Object... contents) {
        Log.i(tag(), join(contents));
    }

    public static void c(Object... contents) {
        Log.e(tag(), join(contents));
    }

    private static String tag() {
        String cls = new Throwable().getStackTrace()[2].getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    private static String join(Object[] contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
