// Stand-in for com.blankj.utilcode.util.AppUtils (AndroidUtilCode): foreground state and
// foreground/background listeners, from the activity tracking in Utils.
package com.blankj.utilcode.util;

public final class AppUtils {

    private AppUtils() {
    }

    public static void registerAppStatusChangedListener(Utils.OnAppStatusChangedListener listener) {
        Utils.addListener(listener);
    }

    public static void unregisterAppStatusChangedListener(Utils.OnAppStatusChangedListener listener) {
        Utils.removeListener(listener);
    }

    public static boolean isAppForeground() {
        return Utils.isForeground();
    }
}
