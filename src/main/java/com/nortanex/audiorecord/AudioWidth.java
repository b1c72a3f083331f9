/*
 * Maps a voice clip's length in seconds to a width between 10% and 60% of the smaller of ac.b()
 * and ac.a(), then writes it into a view's layout params.
 */
package com.nortanex.audiorecord;

import android.view.ViewGroup;

import com.blankj.utilcode.util.ac;

public class AudioWidth {
    /**
     * maxWidth
     */
    private static int maxWidth() {
        return (int) (screenMinSide() * 0.6);
    }

    /**
     * minWidth
     */
    private static int minWidth() {
        return (int) (screenMinSide() * 0.10);
    }

    /**
     * screenMinSide
     */
    private static double screenMinSide() {
        return Math.min(ac.b(), ac.a());
    }

    /**
     * 通过 second 得到对应的 width
     */
    public static int widthForLevel(long second) {
        int max = maxWidth();
        int min = minWidth();

        int width = min;
        if (second <= 0) {
            width = min;
        } else if (second <= 60) {
            // Arctangent curve: with a smaller side of 1000 (min 100, max 600), 10 seconds gives
            // 100 + 500 × 0.5 = 350 and 60 seconds about 547.
            double level = (double) second / 10.0d;
            double bili = 2.0d / Math.PI;
            width = (int) (min + (max - min) * bili * Math.atan(level));
        } else {
            width = max;
        }

        if (width < min) {
            return min;
        } else if (width > max) {
            return max;
        } else {
            return width;
        }
    }

    /**
     * 应用 audioWidth 到 view
     */
    public static void applyWidth(ViewGroup view, int second) {
        int width = widthForLevel(second);
        // The view must already have layout params, or the width assignment throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
