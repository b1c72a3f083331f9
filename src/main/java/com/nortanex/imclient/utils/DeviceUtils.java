/*
 * Gathers device and app facts as strings: maker and model, screen pixel size, Android ID, app
 * version name and screen diagonal in inches. Each method reads from Build, a Context or an
 * Activity on its own, with no shared state. Several return a placeholder or null rather than
 * throw when a value cannot be read.
 */
package com.nortanex.imclient.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.math.BigDecimal;

public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getImei(Context context) {
        return "unknown";
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Width and height are joined by a comma with no space, for example 1080,2340.
        return w_screen + "," + h_screen;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getAndroidId(Context context) {
        String androidId = "unknown";
        try {
            String sSystemId =
                    Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            // An empty result and one fixed ID value both keep the default "unknown", and any
            // exception while reading has the same effect.
            if (!TextUtils.isEmpty(sSystemId) && !"9774d56d682e549c".equals(sSystemId)) {
                androidId = sSystemId;
            }
        } catch (Exception ignored) {
        }
        return androidId;
    }

    public static String getAppVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表不使用额外的标志
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Null when the package lookup fails.
        return packInfo != null ? packInfo.versionName : null;
    }

    public static String getScreenInches(Activity activity) {
        String displaySize = null;
        // Below API 17 nothing is measured and the method returns null.
        if (Build.VERSION.SDK_INT >= 17) {
            // 得到屏幕的尺寸
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);

            // 获取屏幕的dpi
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

            // 得到屏幕的尺寸
            double diagonalInches = Math.sqrt(Math.pow(point.x / displayMetrics.xdpi, 2) + Math.pow(point.y / displayMetrics.ydpi, 2));
            diagonalInches = new BigDecimal(diagonalInches).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            displaySize = diagonalInches + "";
        }
        return displaySize;
    }
}
