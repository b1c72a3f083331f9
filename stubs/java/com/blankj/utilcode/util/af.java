// Stand-in for com.blankj.utilcode.util.SizeUtils (AndroidUtilCode) under its shortened name af:
// a(float) = dp2px.
package com.blankj.utilcode.util;

public final class af {

    private af() {
    }

    public static int a(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
