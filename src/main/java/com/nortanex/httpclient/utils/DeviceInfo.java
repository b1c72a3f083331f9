/*
 * Collects device and app details as strings: maker and model, the Android ID, pixel resolution,
 * app version name and an estimated physical screen diagonal. All methods are static and keep no
 * state. Some map missing data to a fallback: "unknown" for the Android ID, null for the version
 * name, and null for the diagonal when the window service or metrics are missing.
 */
package com.nortanex.httpclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.aj;

import java.math.BigDecimal;

public class DeviceInfo {
    public static String getDeviceName() {
        // Joined by one space, e.g. manufacturer M and model X1 give "M X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        String unknown = "unknown";
        try {
            String id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // A null or empty id, or one equal to the fixed value listed here, is reported as
            // "unknown"; any exception during the lookup gives the same result.
            if (id == null || id.isEmpty() || "9774d56d682e549c".equals(id)) {
                id = unknown;
            }

            return id;
        } catch (Exception e) {
            return unknown;
        }
    }

    public static String getImei(Context context) {
        return "unknown";
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels, comma-separated with no space, e.g. "1080,2340".
        return dm.widthPixels + "," + dm.heightPixels;
    }

    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageManager getPackageManager = context.getPackageManager();
            PackageInfo packageInfo = getPackageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // Stays null when the package lookup throws NameNotFoundException.
        return version;
    }

    public static String getScreenInches(Context context) {
        WindowManager wm = (WindowManager) aj.a().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm == null) {
            return null;
        }
        Point point = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = wm.getDefaultDisplay();
        // From API 17 the real size is used, which includes system decoration areas; older
        // versions fall back to getSize.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        // Pixels divided by dpi on each axis give inches, then Pythagoras: 1080 px at 400 xdpi is
        // 2.7 in and 2340 px at 400 ydpi is 5.85 in, so sqrt(7.29 + 34.2225) ≈ 6.443.
        double val = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));
        BigDecimal bigDecimal = BigDecimal.valueOf(val);
        // Rounds half up to one decimal, so 6.443 becomes 6.4 and the method returns "6.4".
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue() + "";
    }
}
