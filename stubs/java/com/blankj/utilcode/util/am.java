// Stand-in for com.blankj.utilcode.util.VibrateUtils (AndroidUtilCode) under its shortened name am:
// a(long) and a(long[], int repeat) = vibrate.
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Vibrator;

public final class am {

    private am() {
    }

    private static Vibrator vibrator() {
        return (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void a(long milliseconds) {
        vibrator().vibrate(milliseconds);
    }

    public static void a(long[] pattern, int repeat) {
        vibrator().vibrate(pattern, repeat);
    }
}
