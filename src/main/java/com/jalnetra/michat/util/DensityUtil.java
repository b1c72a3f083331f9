package com.jalnetra.michat.util;

import com.blankj.utilcode.util.Utils;

import app.net.DensityUtils;

/**
 * dp to px on the app's screen (see DensityUtils).
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(Utils.getApp(), dp);
    }
}
