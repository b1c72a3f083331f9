// Stand-in for com.blankj.utilcode.util.Utils (AndroidUtilCode) under its shortened name aj:
// a() = getApp; c = OnAppStatusChangedListener with a = onForeground, b = onBackground.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;

public final class aj {

    public interface c {
        void a(Activity activity);

        void b(Activity activity);
    }

    private aj() {
    }

    public static Application a() {
        return Utils.getApp();
    }
}
