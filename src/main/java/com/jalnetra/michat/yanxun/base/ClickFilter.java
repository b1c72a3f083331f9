package com.jalnetra.michat.yanxun.base;

import android.view.View;

public class ClickFilter {

    /**
     * Static state, so one timer and one last view are shared by every caller. Views are matched
     * by hashCode.
     */
    private static int lastClickViewHash;
    private static long lastClickTime;

    /**
     * Returns true when the click is on another view than the previous one,
     * or at least 600 ms after the previous click; false otherwise.
     */
    public static boolean isRepeatedClick(View view) {

        long time = System.currentTimeMillis();  // 当前时间

        // 与上一次点击的不是同一个 View
        int viewHash = lastClickViewHash;
        lastClickViewHash = view.hashCode();
        if (viewHash != lastClickViewHash) {
            lastClickTime = time;
            return true;
        }

        // 同一个 View：距上次点击不足 600 毫秒则返回 false
        boolean flag = true;
        // The time is stored even for rejected clicks, so taps less than 600 ms apart on the same
        // view keep returning false.
        if (time - lastClickTime < 600) {
            flag = false;
        }

        // last
        lastClickTime = time;

        return flag;
    }
}
