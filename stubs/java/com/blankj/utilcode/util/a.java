// Stand-in for com.blankj.utilcode.util.ActivityUtils (AndroidUtilCode) under its shortened name a:
// b() = getTopActivity, from the activity tracking in Utils.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class a {

    private a() {
    }

    public static Activity b() {
        return Utils.topActivity();
    }
}
