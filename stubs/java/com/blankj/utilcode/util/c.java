// Stand-in for com.blankj.utilcode.util.AppUtils (AndroidUtilCode) under its shortened name c:
// a() = isAppForeground, a(boolean) = relaunchApp(isKillProcess), e() = getAppVersionName,
// a(aj.c) = registerAppStatusChangedListener.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

public final class c {

    private c() {
    }

    public static boolean a() {
        return AppUtils.isAppForeground();
    }

    public static void a(boolean isKillProcess) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(Utils.getApp().getPackageName());
        // A missing launch intent returns silently here, while the library also logs an error
        // first.
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utils.getApp().startActivity(intent);
        if (isKillProcess) {
            // The library also calls System.exit(0) after killing the process; this stub only
            // kills it.
            Process.killProcess(Process.myPid());
        }
    }

    public static String e() {
        try {
            String name = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    public static void a(aj.c listener) {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                listener.a(activity);
            }

            @Override
            public void onBackground(Activity activity) {
                listener.b(activity);
            }
        });
    }
}
