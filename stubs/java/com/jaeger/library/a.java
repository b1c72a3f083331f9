// Stand-in for com.jaeger.library.StatusBarUtil under its shortened name a, handing on to the
// StatusBarUtil stand-in: a(Activity) = setTransparent, b(Activity) = setLightMode.
package com.jaeger.library;

import android.app.Activity;

public class a {

    public static void a(Activity activity) {
        StatusBarUtil.a(activity);
    }

    public static void b(Activity activity) {
        StatusBarUtil.b(activity);
    }
}
