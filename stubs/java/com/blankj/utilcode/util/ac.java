// Stand-in for com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode) under its shortened name ac:
// a() = getScreenWidth, b() = getScreenHeight, e() = isPortrait, a(Activity) = setFullScreen.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public final class ac {

    private ac() {
    }

    private static Point size() {
        // AndroidUtilCode gives -1 when there is no window manager; this stub has no such check.
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int a() {
        return size().x;
    }

    public static int b() {
        return size().y;
    }

    public static boolean e() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void a(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
